/*
 * A Leanback horizontal row that can be declared in layouts. Each of its three constructors passes
 * straight through to HorizontalGridView, and the loop flag starts false.
 */
package tv.usa.revolut.apps;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.HorizontalGridView;

/** Leanback horizontal row; {@code setLoop} records the loop setting its callers pass. */
public class HomeHorizontalGridView extends HorizontalGridView {
    private boolean loop = false;

    public HomeHorizontalGridView(Context context) {
        super(context);
    }

    public HomeHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}

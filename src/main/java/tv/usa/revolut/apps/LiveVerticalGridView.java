/*
 * A Leanback vertical grid that can be declared in layouts. Each of its three constructors passes
 * straight through to VerticalGridView, and the loop flag starts false.
 */
package tv.usa.revolut.apps;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

/** Leanback vertical grid; {@code setLoop} records the loop setting its callers pass. */
public class LiveVerticalGridView extends VerticalGridView {
    private boolean loop = false;

    public LiveVerticalGridView(Context context) {
        super(context);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}

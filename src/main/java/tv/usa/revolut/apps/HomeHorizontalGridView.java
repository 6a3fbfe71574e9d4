package tv.usa.revolut.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.HorizontalGridView;

/**
 * Leanback horizontal row whose selection can loop: with loop on, RIGHT on the last item moves to
 * the first and LEFT on the first moves to the last.
 */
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

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (loop && event.getAction() == KeyEvent.ACTION_DOWN && getAdapter() != null && getAdapter().getItemCount() > 0) {
            int last = getAdapter().getItemCount() - 1;
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && getSelectedPosition() == last) {
                setSelectedPosition(0);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && getSelectedPosition() == 0) {
                setSelectedPosition(last);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}

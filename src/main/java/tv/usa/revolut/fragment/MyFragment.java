/*
 * Base fragment whose focus and key hooks both return true unless a subclass overrides them.
 */
package tv.usa.revolut.fragment;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public class MyFragment extends Fragment {
    public boolean setMyFirstFocus(boolean is_up) {
        return true;
    }

    public boolean myOnKeyDown(KeyEvent event) {
        return true;
    }
}

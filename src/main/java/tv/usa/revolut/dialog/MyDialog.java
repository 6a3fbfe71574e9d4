package tv.usa.revolut.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Base for the app's dialogs. Window flag 8 is set whenever the dialog is not showing.
 */
public class MyDialog extends Dialog {
    public MyDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(1);
        // Not focusable until shown, so the system bars stay hidden
        getWindow().setFlags(8, 8);
        getWindow().getDecorView().setSystemUiVisibility(4098);
    }

    @Override
    public void show() {
        super.show();
        getWindow().clearFlags(8);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores the constructor's state, so a later show() of this same instance starts the
        // same way.
        getWindow().setFlags(8, 8);
        getWindow().getDecorView().setSystemUiVisibility(4098);
    }

}

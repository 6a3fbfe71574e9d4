/*
 * Exit confirmation dialog that reports the user's choice through an onButtonClickListener set
 * after construction. Cancel dismisses the dialog before notifying the listener. OK only notifies
 * it, leaving the listener to close the dialog or the app.
 */
package tv.usa.revolut.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tv.usa.revolut.R;

public class ExitDlg extends MyDialog {
    TextView txt_exit;
    Button btn_ok, btn_cancel;
    onButtonClickListener listener;

    public ExitDlg(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dlg_exit);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_exit = findViewById(R.id.txt_exit);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        // Both lambdas read the listener field at click time, so setOnButtonClickListener must be
        // called before a button can be pressed.
        btn_ok.setOnClickListener(v -> listener.onOkClick());
        btn_cancel.setOnClickListener(v -> {
            dismiss();
            listener.onCancelClick();
        });
        // OK starts focused, so it is the default choice for a key press.
        btn_ok.requestFocus();
    }

    public void setOnButtonClickListener(onButtonClickListener listener){
        this.listener = listener;
    }

    public interface onButtonClickListener {

        public void onOkClick();

        public void onCancelClick();
    }


}

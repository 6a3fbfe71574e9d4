/*
 * Asks whether to resume from a saved playback position, shown as text by
 * Utils.milliSecondsToTimer. The answer goes to a listener passed to the constructor. Both buttons
 * dismiss the dialog before calling the listener, and a back-key press is reported as a no.
 */
package tv.usa.revolut.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tv.usa.revolut.R;
import tv.usa.revolut.utils.Utils;

public class PositionDlg extends MyDialog {
    PositionDlgListener listener;
    private TextView txt_position;
    private Button btn_ok, btn_cancel;

    public PositionDlg(@NonNull Context context, long position, final PositionDlgListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dlg_position);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        txt_position = findViewById(R.id.txt_position);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        txt_position.setText(Utils.milliSecondsToTimer(position));
        btn_ok.setOnClickListener(v -> {
            dismiss();
            listener.OnYesClick(this);
        });
        btn_cancel.setOnClickListener(v -> {
            dismiss();
            listener.OnNoClick(this);

        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is checked, so the key-up of the same back press does not call
        // OnNoClick again. The event is still passed on to the base class afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Here the listener runs before dismiss, the reverse of the order used by the two
                // button handlers.
                listener.OnNoClick(this);
                dismiss();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public interface PositionDlgListener {
        void OnYesClick(final Dialog dialog);

        void OnNoClick(final Dialog dialog);
    }
}

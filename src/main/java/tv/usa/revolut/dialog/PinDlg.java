/*
 * Collects a PIN in a single field and reports it once, on OK, through DlgPinListener. Comparing
 * it to the stored code is left to the caller.
 */
package tv.usa.revolut.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import tv.usa.revolut.R;

/**
 * Asks for the parental PIN. OK dismisses and hands the typed code to the listener, which does
 * the check itself. Back (or touching outside) only dismisses.
 */
public class PinDlg extends MyDialog {
    EditText et_pin;
    Button btn_ok;
    DlgPinListener listener;

    public PinDlg(@NonNull Context context, final DlgPinListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dlg_pin);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        et_pin = findViewById(R.id.et_pin);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(v -> onOk());
        // Focus goes to the field so typing can start at once.
        et_pin.requestFocus();
    }

    private void onOk() {
        // The code is read before dismiss, then passed on as typed (possibly "").
        String pin_code = et_pin.getText().toString();
        dismiss();
        // The listener gets a dialog that is already dismissed, so showing it again, for example
        // after a wrong code, is up to the listener.
        listener.OnYesClick(this, pin_code);
    }

    public interface DlgPinListener {
        void OnYesClick(Dialog dialog, String pin_code);
    }
}

/*
 * Full-screen dialog fragment inflated from fragment_error that shows the stored MAC address and
 * device key with reload and exit buttons. onCreateView reads SharedPreferenceHelper and its
 * stored AppInfoModel, then fills the two labels. It wires each button to dismiss the fragment and
 * then report its view id to OnButtonClickListener. Callers tell the choices apart by comparing
 * that id with R.id.btn_reload or R.id.btn_exit.
 */
package tv.usa.revolut.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;

import tv.usa.revolut.R;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.AppInfoModel;

public class NetworkErrorDlgFragment extends DialogFragment {

    Button btn_retry, btn_exit;
    SharedPreferenceHelper sharedPreferenceHelper;
    TextView txt_mac, txt_device;
    OnButtonClickListener listener;
    AppInfoModel appInfoModel;
    SimpleDateFormat format = new SimpleDateFormat("HH:mm EEE dd yyyy");

    public NetworkErrorDlgFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog exists, so the full-screen theme is in place when
        // DialogFragment builds it.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_error, container);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        // Dereferenced for the device key below, so stored app info must exist in preferences by
        // the time this view is built.
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        btn_retry = view.findViewById(R.id.btn_reload);
        btn_exit = view.findViewById(R.id.btn_exit);
        txt_mac = view.findViewById(R.id.txt_mac);
        txt_device = view.findViewById(R.id.txt_device);
        txt_mac.setText("Your Tv Mac Address is: " + sharedPreferenceHelper.getSharedPreferenceMacAddress());
        txt_device.setText("Your Device Key is: " + appInfoModel.getDevice_key());

        // Each handler dismisses before notifying and reads the listener at click time, so
        // setOnButtonClickListener must have been called before either button is pressed.
        btn_retry.setOnClickListener(v -> {
            dismiss();
            listener.onButtonClick(R.id.btn_reload);
        });
        btn_exit.setOnClickListener(v -> {
            dismiss();
            listener.onButtonClick(R.id.btn_exit);
        });

        return view;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onButtonClick(int id);
    }
}

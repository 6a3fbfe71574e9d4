/*
 * Full-screen dialog fragment that shows the stored MAC address and device key with reload and
 * exit buttons. In trial mode it also shows the stored expiry date. newInstance sets the trial
 * flag on a new instance before it is shown, and onCreateView reads that flag to decide whether
 * the trial line appears. Each button dismisses the fragment and then passes its view id to
 * OnButtonClickListener.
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

import tv.usa.revolut.R;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.AppInfoModel;

public class NoPlaylistDlgFragment extends DialogFragment {

    Button btn_continue, btn_reload;
    TextView txt_mac, txt_device, txt_trial;
    SharedPreferenceHelper sharedPreferenceHelper;
    OnButtonClickListener listener;
    boolean is_trial = false;
    AppInfoModel appInfoModel;

    public NoPlaylistDlgFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * The flag is written straight to a field rather than to fragment arguments, so only instances
     * made by this factory carry it. A fragment created through the empty constructor starts with
     * is_trial false.
     */
    public static NoPlaylistDlgFragment newInstance(boolean is_trial) {
        NoPlaylistDlgFragment fragment = new NoPlaylistDlgFragment();
        fragment.is_trial = is_trial;
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_playlist, container);
        txt_trial = view.findViewById(R.id.txt_trial);
        txt_mac = view.findViewById(R.id.txt_mac);
        txt_device = view.findViewById(R.id.txt_device);
        btn_reload = view.findViewById(R.id.btn_reload);
        // The field btn_continue is bound to R.id.btn_exit, and its click reports R.id.btn_exit,
        // so callers see the exit id for this button.
        btn_continue = view.findViewById(R.id.btn_exit);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // Unlike the device key line below, the MAC address is set with no label prefix.
        txt_mac.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());
        // When false, the label is GONE rather than INVISIBLE, so it takes no space in the layout.
        // When true, the expiry date from AppInfoModel is inserted as stored, without
        // reformatting.
        if (is_trial) {
            txt_trial.setVisibility(View.VISIBLE);
            txt_trial.setText("Your application trial will be ended at " + appInfoModel.getExpiredDate());
        } else {
            txt_trial.setVisibility(View.GONE);
        }
        txt_device.setText("Your Device Key is: " + appInfoModel.getDevice_key());
        // Dismisses before notifying, and reads the listener at click time, so
        // setOnButtonClickListener must be called before the user can press a button.
        btn_reload.setOnClickListener(v -> {
                    dismiss();
                    listener.onButtonClick(R.id.btn_reload);
                }

        );
        btn_continue.setOnClickListener(v -> {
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

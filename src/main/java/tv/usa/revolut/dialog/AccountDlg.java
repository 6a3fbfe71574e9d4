/*
 * Builds a read-only account summary dialog from values persisted through SharedPreferenceHelper.
 * The device key comes from the stored AppInfoModel. The MAC address and username are read
 * directly from the helper. All text is set once in the constructor, so a dialog built before
 * stored values change keeps showing the old ones. Status, expiry and remaining time are fixed
 * strings, not computed from stored data.
 */
package tv.usa.revolut.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;

import tv.usa.revolut.R;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.AppInfoModel;

public class AccountDlg extends MyDialog {
    TextView txt_mac, txt_name, txt_active, txt_expire, txt_remaining,txt_device;
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;

    SimpleDateFormat expired_format = new SimpleDateFormat("dd-MMM-yyyy");

    public AccountDlg(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dlg_account);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        // Loaded once here and dereferenced for the device key below, so the stored app info has
        // to exist when this dialog is constructed.
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        txt_mac = findViewById(R.id.mac);
        txt_name = findViewById(R.id.username);
        txt_active = findViewById(R.id.txt_active);
        txt_expire = findViewById(R.id.txt_expire);
        txt_remaining = findViewById(R.id.txt_remaining);
        txt_device = findViewById(R.id.txt_device);
        txt_device.setText(appInfoModel.getDevice_key());
        txt_mac.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());
        txt_name.setText(sharedPreferenceHelper.getSharedPreferenceUsername());
        txt_active.setText("Active");
        txt_expire.setText("Forever");
        txt_remaining.setText("Forever");
    }

}

/*
 * Starts the app by choosing a layout and locale, storing a device ID, and on some API levels
 * asking for storage and phone-state permissions. It then fetches account info for that ID on a
 * background thread. getInitResponse saves the parsed reply and passes it to checkExpiredDate,
 * which either posts a dialog to the UI thread (expired account, no own playlist, network error)
 * or calls getDataLoading to load the saved playlist. Every Reload button restarts at
 * getInitResponse on a new thread. The base class hook doNextTask opens HomeActivity on success
 * and otherwise shows the network error dialog.
 */
package tv.usa.revolut;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import tv.usa.revolut.activities.HomeActivity;
import tv.usa.revolut.apps.LoadingActivity;
import tv.usa.revolut.apps.XtreamPlayerAPP;
import tv.usa.revolut.dialog.ChangePlaylistDlg;
import tv.usa.revolut.dialogFragment.ExpiredDlgFragment;
import tv.usa.revolut.dialogFragment.NetworkErrorDlgFragment;
import tv.usa.revolut.dialogFragment.NoPlaylistDlgFragment;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.AppInfoModel;
import tv.usa.revolut.utils.Utils;

public class MainActivity extends LoadingActivity {
    /**
     * Set by getInitResponse on a worker thread and read again by the no-playlist dialog's exit
     * button, which reruns getDataLoading with it.
     */
    AppInfoModel appInfoModel;
    ExpiredDlgFragment expiredDlgFragment;
    NetworkErrorDlgFragment networkErrorDlgFragment;
    NoPlaylistDlgFragment noPlaylistDlgFragment;
    ProgressBar progressBar;
    SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("lang_code", Utils.getLanguageCode(this));
        // The locale is set before setContentView so the inflated layout uses the chosen
        // language's resources.
        Utils.setLocale(this, Utils.getLanguageCode(this));
        if (Utils.checkIsBigSizeVersion(this)) {
            setContentView(R.layout.activity_main);
        } else {
            setContentView(R.layout.activity_main_phone);
        }
        Log.e("is_big", "big_size==" + Utils.checkIsBigSizeVersion(this));
        Utils.FullScreenCall(this);
        this.sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // The device ID is stored only when the saved value is empty, so later runs send the same
        // ID to the portal.
        if (this.sharedPreferenceHelper.getSharedPreferenceMacAddress().isEmpty()) {
            this.sharedPreferenceHelper.setSharedPreferenceMacAddress(Utils.getDeviceId(this));
        }
        // -1 marks an unset language position, which then defaults to 2.
        if (this.sharedPreferenceHelper.getSharedPreferenceLanguagePosition() == -1) {
            this.sharedPreferenceHelper.setSharedPreferenceLanguagePosition(2);
        }
        this.progressBar = findViewById(R.id.progress_bar);
        // Only API levels 23 through 29 (above LOLLIPOP_MR1, up to Q) ask for runtime permissions
        // first; other levels start the request at once. The thread keeps the network call off the
        // main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            CheckSDK23Permission();
        } else {
            new Thread(() -> {
                getInitResponse();
            }).start();
        }
    }

    private void getInitResponse() {
        try {
            // The stored ID with "/android" appended is what the portal call receives; the call
            // blocks, so this method must run off the UI thread.
            String macAddress = this.sharedPreferenceHelper.getSharedPreferenceMacAddress() + "/android";
            String response = XtreamPlayerAPP.instance.getApiClient().macPortal(macAddress);
            // A malformed response, like a failure of the request itself, shows the network error
            // dialog, which offers Reload.
            try {
                // Parsing into JSONObject first rejects a reply that is not a JSON object before
                // Gson maps it, and the app info is saved before the expiry check so it is kept
                // even when a dialog follows.
                JSONObject jsonObject = new JSONObject(response);
                this.appInfoModel = new Gson().fromJson(jsonObject.toString(), AppInfoModel.class);
                this.sharedPreferenceHelper.setSharedPreferenceAppInfo(this.appInfoModel);
                checkExpiredDate(this.appInfoModel);
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    showNetworkErrorDlgFragment();
                });
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            runOnUiThread(() -> {
                showNetworkErrorDlgFragment();
            });
        }
    }

    /**
     * Runs on the worker thread, so each dialog is posted through runOnUiThread, while
     * getDataLoading is called directly.
     */
    private void checkExpiredDate(AppInfoModel appInfoModel) {
        XtreamPlayerAPP.getInstance().loadVersion();
        // When the loaded version value equals 11, the expiry and playlist checks are skipped and
        // loading starts at once.
        if (XtreamPlayerAPP.version_code == 11) {
            Log.e("version_code", "is_google");
            getDataLoading(appInfoModel);
        } else {
            Date dateFromString = Utils.getDateFromString("yyyy-MM-dd", appInfoModel.getExpiredDate());
            // A missing or unparseable expiry date (null) is handled the same as a past one.
            if (dateFromString != null) {
                if (dateFromString.getTime() < System.currentTimeMillis()) {
                    runOnUiThread(() -> {
                        showExpiredDlgFragment();
                    });
                } else if (!appInfoModel.getHas_own_playlist()) {
                    runOnUiThread(() -> {
                        showNoPlaylistDlg(appInfoModel.getIs_trial() == 1);
                    });
                } else {
                    getDataLoading(appInfoModel);
                }
            } else {
                runOnUiThread(() -> {
                    showExpiredDlgFragment();
                });
            }
        }
    }

    /**
     * Reuses the last saved playlist index when it fits the list, else falls back to the first
     * entry: with three URLs a saved index of 1 picks entry 1, while a saved 5 fails the 2 >= 5
     * test and picks entry 0.
     */
    private void getDataLoading(AppInfoModel appInfoModel) {
        int position = 0;
        int sharedPreferenceLastPlaylistPosition = this.sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        if (appInfoModel.getUrlList().size() - 1 >= sharedPreferenceLastPlaylistPosition) {
            position = sharedPreferenceLastPlaylistPosition;
        }
        String url = appInfoModel.getUrlList().get(position).getUrl();
        // A URL containing "username" goes to goToLogin with the M3U flag cleared; any other URL
        // is stored as M3U and loaded with reloadM3UData.
        if (url.contains("username")) {
            this.sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            goToLogin(url);
        } else {
            this.sharedPreferenceHelper.setSharedPreferenceISM3U(true);
            reloadM3UData(appInfoModel.getUrlList().get(position).getUrl());
        }
    }

    @Override
    protected void doNextTask(boolean is_success) {
        if (is_success) {
            Log.e("success", "success");
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("is_url_bad", false);
            startActivity(intent);
            finish();
            return;
        }
        runOnUiThread(() -> {
            showNetworkErrorDlgFragment();
        });
    }

    /**
     * Lets the user pick another playlist; only a choice different from the saved index is stored,
     * and the dialog is dismissed either way.
     */
    private void showChangePlaylist() {
        Toasty.error(this, "Your playlist is not working, please try other playlist.", Toast.LENGTH_SHORT).show();
        new ChangePlaylistDlg(this, (dialogInterface, i) -> {
            if (this.sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition() != i) {
                dialogInterface.dismiss();
                this.sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(i);
                return;
            }
            dialogInterface.dismiss();
        }).show();
    }

    private void showExpiredDlgFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // The tag lookup keeps repeated failures from stacking dialogs: when one with this tag
        // already exists the method returns without creating another.
        Fragment fragment = supportFragmentManager.findFragmentByTag("fragment_expired");
        if (fragment != null) {
            transaction.remove(fragment);
            transaction.addToBackStack(null);
            return;
        }
        this.expiredDlgFragment = new ExpiredDlgFragment();
        // The listener receives the clicked button's view ID; Exit finishes the activity and
        // Reload restarts the whole check on a new thread.
        this.expiredDlgFragment.setOnButtonClickListener(i -> {
            if (i == R.id.btn_exit) {
                finish();
            } else if (i == R.id.btn_reload) {
                new Thread(() -> {
                    getInitResponse();
                }).start();
            }
        });
        this.expiredDlgFragment.show(supportFragmentManager, "fragment_expired");
    }

    private void showNoPlaylistDlg(boolean is_trial) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Fragment fragment = supportFragmentManager.findFragmentByTag("fragment_no_playlist");
        if (fragment != null) {
            transaction.remove(fragment);
            transaction.addToBackStack(null);
            return;
        }
        this.noPlaylistDlgFragment = NoPlaylistDlgFragment.newInstance(is_trial);
        // Here Exit does not close the app but continues to getDataLoading with the app info
        // already fetched.
        this.noPlaylistDlgFragment.setOnButtonClickListener(i -> {
            if (i == R.id.btn_exit) {
                getDataLoading(this.appInfoModel);
            } else if (i == R.id.btn_reload) {
                new Thread(() -> {
                    getInitResponse();
                }).start();
            }
        });
        this.noPlaylistDlgFragment.show(supportFragmentManager, "fragment_no_playlist");
    }

    private void showNetworkErrorDlgFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Same tag check as the other dialogs, so several failing reloads still leave a single
        // error dialog.
        Fragment fragment = supportFragmentManager.findFragmentByTag("fragment_error");
        if (fragment != null) {
            transaction.remove(fragment);
            transaction.addToBackStack(null);
            return;
        }
        this.networkErrorDlgFragment = new NetworkErrorDlgFragment();
        this.networkErrorDlgFragment.setOnButtonClickListener(i -> {
            if (i == R.id.btn_exit) {
                finish();
            } else if (i == R.id.btn_reload) {
                new Thread(() -> {
                    getInitResponse();
                }).start();
            }
        });
        this.networkErrorDlgFragment.show(supportFragmentManager, "fragment_error");
    }

    private void CheckSDK23Permission() {
        List<String> permissionNames = new ArrayList<>();
        List<String> permissionsList = new ArrayList<>();
        if (!addPermission(permissionsList, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            permissionNames.add("READ / WRITE SD CARD");
        }
        if (!addPermission(permissionsList, "android.permission.READ_PHONE_STATE")) {
            permissionNames.add("READPHONE");
        }
        // If anything is missing, the request goes out with code 124 and loading waits for
        // onRequestPermissionsResult; otherwise loading starts now.
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 124);
        } else {
            new Thread(() -> {
                getInitResponse();
            }).start();
        }
    }

    private boolean addPermission(List<String> permissionsList, String permission) {
        // Returns true when already granted or when a rationale should be shown.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return shouldShowRequestPermissionRationale(permission);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Loading starts whatever the grant results are, so denying permissions does not block
        // startup.
        new Thread(() -> {
            getInitResponse();
        }).start();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

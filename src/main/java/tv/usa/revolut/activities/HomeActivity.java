/*
 * Home screen that shows a horizontal row of menu entries and sends each choice to another screen
 * or dialog. onCreate picks a large-screen or phone layout, reads the stored app info through
 * SharedPreferenceHelper, and binds the menu list to an adapter whose click callback switches on
 * the entry key. The Back key and the Exit entry both open a confirmation dialog that ends the
 * task and the process. The settings entry opens a dialog fragment whose choices lead to parental
 * control, account, playlist change or clearing app data. A playlist change either goes to login
 * or reloads M3U data, and doNextTask shows a toast for the result of a reload.
 */
package tv.usa.revolut.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.List;

import tv.usa.revolut.R;
import tv.usa.revolut.adapter.HomeMenuRecyclerAdapter;
import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.LoadingActivity;
import tv.usa.revolut.apps.SideMenu;
import tv.usa.revolut.dialog.AccountDlg;
import tv.usa.revolut.dialog.ChangePlaylistDlg;
import tv.usa.revolut.dialog.ExitDlg;
import tv.usa.revolut.dialog.ParentControlDlg;
import tv.usa.revolut.dialogFragment.SettingDlgFragment;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.AppInfoModel;
import tv.usa.revolut.utils.Utils;

public class HomeActivity extends LoadingActivity {

    RecyclerView home_list;
    List<SideMenu> homeMenuLists;
    HomeMenuRecyclerAdapter adapter;
    /**
     * Loaded once in onCreate and not reread, so showChangePlaylistDlg indexes the URL list as it
     * stood when the activity was created.
     */
    AppInfoModel appInfoModel;
    /**
     * Holds the most recently created settings fragment so its item listener can dismiss it before
     * opening the next dialog.
     */
    SettingDlgFragment settingDlgFragment;
    SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.checkIsBigSizeVersion(this)) {
            setContentView(R.layout.activity_home);
        } else {
            setContentView(R.layout.activity_home_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // Must run before home_list.setAdapter below, because it is what assigns home_list from
        // the layout.
        initView();
        homeMenuLists = Utils.getHomeLists();
        // The callback switches on the menu entry's key; a key that matches no case does nothing.
        adapter = new HomeMenuRecyclerAdapter(this, homeMenuLists, (key,position)->{
            switch (key){
                case Constants.LIVE:
                    startActivity(new Intent(HomeActivity.this, LiveActivity.class));
                    break;
                case Constants.MOVIES:
                    startActivity(new Intent(HomeActivity.this, MovieActivity.class));
                    break;
                case Constants.SERIES:
                    startActivity(new Intent(HomeActivity.this, SeriesActivity.class));
                    break;
                case Constants.SPORTS_GUIDE:
                    startActivity(new Intent(HomeActivity.this, WebViewActivity.class));
                    break;
                case Constants.REPLAY:
                    startActivity(new Intent(HomeActivity.this, ReplayActivity.class));
                    break;
                case Constants.SETTINGS:
                    showSettingDlgFragment();
                    break;
                case Constants.EXIT:
                    showExitDlg();
                    break;
            }
            return null;
        });
        home_list.setAdapter(adapter);
        home_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    private void showExitDlg() {
        ExitDlg exitDlg = new ExitDlg(this);
        exitDlg.setOnButtonClickListener(new ExitDlg.onButtonClickListener() {
            @Override
            public void onOkClick() {
                exitDlg.dismiss();

                // finishAndRemoveTask exists only from API 21, so older devices fall back to a
                // plain finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    if (activityManager != null) {
                        List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
                        if (tasks != null && tasks.size() > 0) {
                            // Only the first task returned is marked, which hides it from the
                            // recent-apps list before the process is ended.
                            tasks.get(0).setExcludeFromRecents(true);
                        }
                    }
                    finishAndRemoveTask();
                } else {
                    finish();
                }

                // After the activity is finished, the whole process is terminated so no app state
                // stays in memory.
                System.exit(0);

                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onCancelClick() {

            }
        });
        exitDlg.show();
    }

    private void initView() {
        home_list = findViewById(R.id.home_list);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down event is acted on, so one Back press opens one exit dialog instead of
        // reacting to both down and up.
        if (event.getAction()==KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_BACK:
                    // Returning true consumes Back, so the activity is never closed directly and
                    // exit always goes through the dialog.
                    showExitDlg();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void doNextTask(boolean is_success) {
        if (is_success){
            Toasty.success(HomeActivity.this, getString(R.string.reloaded), Toast.LENGTH_SHORT).show();
        }else {
            Toasty.error( this, getString(R.string.pls_check_your_url), Toast.LENGTH_SHORT).show();
        }
    }

    private void showSettingDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Acts as a toggle: if a settings fragment with this tag is already attached, it is
        // removed and no new one is shown.
        Fragment prev = fragmentManager.findFragmentByTag("fragment_setting");
        if (prev != null) {
            transaction.remove(prev);
            transaction.addToBackStack(null);
            transaction.commit();
            return;
        }
        settingDlgFragment = new SettingDlgFragment();
        settingDlgFragment.setOnSettingItemSelectListener(position -> {
            // Position 1 and any position above 4 have no case, so selecting them leaves the
            // fragment open.
            switch (position){
                case 0:
                    settingDlgFragment.dismiss();
                    showParentalControlDlg();
                    break;
                case 2:
                    settingDlgFragment.dismiss();
                    showAccountDlg();
                    break;
                case 3:
                    settingDlgFragment.dismiss();
                    showChangePlaylistDlg();
                    break;
                case 4:
                    settingDlgFragment.dismiss();
                    // Clears the app's stored data through Utils; the fragment is dismissed first.
                    Utils.clearApplicationData(this);
                    break;
            }
        });
        settingDlgFragment.show(fragmentManager, "fragment_setting");
    }

    private void showParentalControlDlg() {
        ParentControlDlg parentControlDlg = new ParentControlDlg(HomeActivity.this, new ParentControlDlg.DialogUpdateListener() {
            @Override
            public void OnUpdateNowClick(Dialog dialog, int pinStatus) {
                dialog.dismiss();
            }

            @Override
            public void OnUpdateSkipClick(Dialog dialog, int pinStatus) {
                dialog.dismiss();
            }
        });
        parentControlDlg.show();
    }

    private void showAccountDlg() {
        new AccountDlg(HomeActivity.this).show();
    }

    private void showChangePlaylistDlg() {
        ChangePlaylistDlg dialog = new ChangePlaylistDlg(HomeActivity.this, (dlg, pos) -> {
            // Choosing the playlist that is already selected just closes the dialog with no
            // reload.
            int index = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
            if (index != pos) {
                dlg.dismiss();
                // The raw pos is stored before the range check below, so with two URLs and pos 3
                // the stored value is 3 while the URL at index 0 is used.
                sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(pos);
                if (pos > (appInfoModel.getUrlList().size() - 1)) {
                    pos = 0;
                }
                String url = appInfoModel.getUrlList().get(pos).getUrl();
                // A URL containing "username" is treated as a login source and the M3U flag is
                // cleared; any other URL is loaded directly as an M3U playlist.
                if (url.contains("username")) {
                    sharedPreferenceHelper.setSharedPreferenceISM3U(false);
                    goToLogin(url);
                } else {
                    sharedPreferenceHelper.setSharedPreferenceISM3U(true);
                    reloadM3UData(appInfoModel.getUrlList().get(pos).getUrl());
                }
            } else {
                dlg.dismiss();
            }

        });
        dialog.show();
    }
}

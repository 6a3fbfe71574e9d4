/*
 * An Application subclass that at startup stores itself as the static instance, creates the IPTV
 * API client and opens the same Realm database file that GetRealmModels uses. It also keeps the
 * screen size, the app version code and in-memory M3U item lists for channels, videos and series.
 * The last M3U date is kept in shared preferences through SharedPreferenceHelper.
 */
package tv.usa.revolut.apps;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import iptvclient.ApiClient;
import iptvclient.Iptvclient;

import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

import tv.usa.revolut.helper.SharedPreferenceHelper;

public class XtreamPlayerAPP extends MultiDexApplication {


    private ApiClient apiClient;

    /**
     * Opened once in onCreate; GetRealmModels keeps its own separate reference.
     */
    public static Realm realm;
    public static XtreamPlayerAPP instance;

    /**
     * Landscape defaults, used until loadScreenSize replaces them with the real display
     * size.
     */
    public static float SCREEN_HEIGHT = 1080;
    public static float SCREEN_WIDTH = 1920;

    public static int version_code;

    public static long SERVER_OFFSET;

    /**
     * instance is assigned before anything else so getInstance returns the running application.
     * The Realm configuration must match the one in GetRealmModels.getRealm, because both open the
     * same file.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;
        apiClient = Iptvclient.newApiClient();

        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("IboTV.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(config);
        realm = Realm.getInstance(config);

    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * getRealMetrics reports the full display, including system bars. The swap keeps width as the
     * larger side, so a portrait 1080x1920 display becomes width 1920 and height 1080.
     */
    public void loadScreenSize(Activity activity) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        SCREEN_HEIGHT = displayMetrics.heightPixels;
        SCREEN_WIDTH = displayMetrics.widthPixels;
        if (SCREEN_WIDTH < SCREEN_HEIGHT) {
            SCREEN_WIDTH = SCREEN_HEIGHT;
            SCREEN_HEIGHT = displayMetrics.widthPixels;
        }
    }

    public void loadVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        version_code = pInfo.versionCode;
    }

    /**
     * Installs a permit-all thread policy on the calling thread, so blocking disk or network work
     * there is not flagged by StrictMode.
     */
    public void versionCheck() {
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }


    public static XtreamPlayerAPP getInstance() {
        if (instance == null) {
            instance = new XtreamPlayerAPP();
        }
        return instance;
    }

    private List<M3UItem> m3UChannelsItems = new ArrayList<>();

    /**
     * Returns the held list itself, not a copy, so callers share and can change it. The setter
     * replaces the reference.
     */
    public List<M3UItem> getM3UChannelsItems() {
        return m3UChannelsItems;
    }

    public void setM3UChannelsItems(List<M3UItem> m3uItems) {
        this.m3UChannelsItems = m3uItems;
    }

    private List<M3UItem> m3UVideosItems = new ArrayList<>();

    public List<M3UItem> getM3UVideosItems() {
        return m3UVideosItems;
    }

    public void setM3UVideosItems(List<M3UItem> m3UVideosItems) {
        this.m3UVideosItems = m3UVideosItems;
    }

    private List<M3UItem> m3USeriesItems = new ArrayList<>();

    public List<M3UItem> getM3USeriesItems() {
        return m3USeriesItems;
    }

    public void setM3USeriesItems(List<M3UItem> m3USeriesItems) {
        this.m3USeriesItems = m3USeriesItems;
    }

    /**
     * Persisted in shared preferences, so unlike the M3U item lists it survives a restart.
     */
    public String getM3uDate() {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        return sharedPreferenceHelper.getSharedPreferenceLastM3uDate();
    }

    public void setM3uDate(String m3uDate) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        sharedPreferenceHelper.setSharedPreferenceLastM3uDate(m3uDate);
    }
}

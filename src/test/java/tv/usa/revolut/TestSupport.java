package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tv.usa.revolut.activities.HomeActivity;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.AppInfoModel;

/**
 * Shared steps: waiting on the main looper, a device id, stored app info and a loaded playlist.
 */
public class TestSupport {

    /**
     * Runs the main looper until the condition holds; background loads and network replies post
     * their results there.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    public static void setDeviceId(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
    }

    /**
     * Stores the app info of a licensed device whose playlists are the given URLs.
     */
    public static void storeAppInfo(String... urls) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < urls.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"name\":\"Playlist ").append(i + 1).append("\",\"url\":\"").append(urls[i]).append("\"}");
        }
        AppInfoModel appInfoModel = new Gson().fromJson("{\"device_key\":\"123456\",\"expired_date\":\"2099-01-01\","
                + "\"is_trial\":0,\"has_own_playlist\":true,\"urls\":[" + list + "]}", AppInfoModel.class);
        new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).setSharedPreferenceAppInfo(appInfoModel);
    }

    /**
     * Loads a playlist through the loader as Home's Change playlist does, and waits for its toast.
     */
    public static void loadPlaylist(HomeActivity home, String url, boolean m3u) {
        new SharedPreferenceHelper(home).setSharedPreferenceISM3U(m3u);
        ShadowToast.reset();
        if (m3u) {
            home.reloadM3UData(url);
        } else {
            home.goToLogin(url);
        }
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    /**
     * Home with the provider's playlist loaded: the app info lists it at index 1, as a licensed
     * device has it, and it is loaded as Change playlist loads it.
     */
    public static HomeActivity homeWithPlaylist(ProviderServer server, boolean m3u) {
        String url = server.xtreamUrl("secret");
        storeAppInfo(server.url("/get.php?username=other&password=other"), url);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        loadPlaylist(home, url, m3u);
        assertEquals(home.getString(R.string.reloaded), ShadowToast.getTextOfLatestToast());
        return home;
    }

    /**
     * Starts the activity that the given one asked for, as the system would.
     */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

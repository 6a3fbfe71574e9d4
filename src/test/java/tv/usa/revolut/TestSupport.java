/*
 * Static helpers that the Robolectric tests share. Most calls click or load something, then run
 * the main looper until the result has been posted. homeWithPlaylist chains the others:
 * storeAppInfo writes a licensed app info listing two playlist URLs, HomeActivity is built, and
 * loadPlaylist waits for the loader's toast. The click helpers find a row by scrolling its
 * RecyclerView to it and idling, because only laid-out rows have view holders. startNext consumes
 * the intent the previous screen started, so each call sees the next one in order.
 */
package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import tv.usa.revolut.activities.HomeActivity;
import tv.usa.revolut.apps.SideMenu;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.AppInfoModel;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.utils.Utils;

/**
 * Shared steps: waiting on the main looper, a device id, stored app info and a loaded playlist,
 * starting the next screen, clicking rows and Home's menu, and reading texts and values.
 */
public class TestSupport {

    /**
     * Runs the main looper until the condition holds; background loads and network replies post
     * their results there.
     */
    public static void waitFor(BooleanSupplier condition) {
        // There is a 15-second deadline. Each round idles the looper and then tests the condition,
        // so a condition that already holds returns after one idle.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The 20 ms pause lets background threads make progress before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws AssertionError, which ends the calling test.
        fail("condition not met in time");
    }

    public static void setDeviceId(String androidId) {
        // Afterwards, Settings.Secure.getString for ANDROID_ID returns this value in the test
        // process.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
    }

    /**
     * Stores the app info of a licensed device whose playlists are the given URLs.
     */
    public static void storeAppInfo(String... urls) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < urls.length; i++) {
            // For two URLs a and b this builds {"name":"Playlist 1","url":"a"},{"name":"Playlist
            // 2","url":"b"}, each separated by a comma and with no trailing comma.
            list.append(i == 0 ? "" : ",").append("{\"name\":\"Playlist ").append(i + 1).append("\",\"url\":\"").append(urls[i]).append("\"}");
        }
        // A device_key of 123456 (which SettingsTest reads back), a far expiry, no trial and its
        // own playlists, parsed by Gson into the app's model and stored.
        AppInfoModel appInfoModel = new Gson().fromJson("{\"device_key\":\"123456\",\"expired_date\":\"2099-01-01\","
                + "\"is_trial\":0,\"has_own_playlist\":true,\"urls\":[" + list + "]}", AppInfoModel.class);
        new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).setSharedPreferenceAppInfo(appInfoModel);
    }

    /**
     * Loads a playlist through the loader as Home's Change playlist does, and waits for its toast.
     */
    public static void loadPlaylist(HomeActivity home, String url, boolean m3u) {
        // The format flag is stored, then the loader for that format is called: reloadM3UData for
        // M3U, goToLogin for Xtream.
        new SharedPreferenceHelper(home).setSharedPreferenceISM3U(m3u);
        // The reset is needed because an older toast would otherwise end the wait before this load
        // replies.
        ShadowToast.reset();
        if (m3u) {
            home.reloadM3UData(url);
        } else {
            home.goToLogin(url);
        }
        // Any toast ends the wait, success or failure; callers check its text (reloaded, or
        // pls_check_your_url for a refused load).
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    /**
     * Home with the provider's playlist loaded: the app info lists it at index 1, as a licensed
     * device has it, and it is loaded as Change playlist loads it.
     */
    public static HomeActivity homeWithPlaylist(ProviderServer server, boolean m3u) {
        // The password "secret" is the one the server accepts; XtreamLoadTest shows that "wrong"
        // is refused.
        String url = server.xtreamUrl("secret");
        // The accepted URL is put at index 1, after a decoy with other credentials, so it is not
        // the first entry of the list.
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
        return startNextController(from, type).get();
    }

    /**
     * As startNext, but keeps the controller so the screen can be paused, resumed or destroyed.
     */
    public static <T extends Activity> ActivityController<T> startNextController(Activity from, Class<T> type) {
        // Robolectric removes the intent from its queue here, so a second call gets the next
        // started activity; if none was started, intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built with the same intent so that its extras reach it; setup takes it
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * The row at the position of a RecyclerView, scrolled into view as the user would. On a grid
     * with leanback's own layout the scroll also selects the row.
     */
    public static View row(View grid, int position) {
        ((RecyclerView) grid).scrollToPosition(position);
        // The idle lets the scroll lay the row out; without it the view holder lookup can give
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) grid).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks the row at the position, scrolled into view, and lets the click's work run.
     */
    public static void clickRow(View grid, int position) {
        row(grid, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the Home menu entry with the given key (an id of Utils.getHomeLists).
     */
    public static void clickMenu(HomeActivity home, String key) {
        // The search is linear over Utils.getHomeLists. An unknown key runs past the end and
        // throws IndexOutOfBoundsException. The index found is used as the row position in
        // home_list, so the two orders must match.
        List<SideMenu> menu = Utils.getHomeLists();
        int pos = 0;
        while (!menu.get(pos).getId().equals(key)) {
            pos++;
        }
        clickRow(home.findViewById(R.id.home_list), pos);
    }

    /**
     * The names the rows of a RecyclerView show in the view with the id, each row scrolled into
     * view in turn.
     */
    public static List<String> names(View grid, int nameId) {
        RecyclerView list = (RecyclerView) grid;
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // Each row is scrolled into view before it is read, so lists longer than the screen are
        // read in full; the view with nameId must be a TextView.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /**
     * The text of the activity's TextView with the id.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The value of each item, in order.
     */
    public static <T> List<String> values(List<T> items, Function<T, String> value) {
        List<String> values = new ArrayList<>();
        for (T item : items) {
            values.add(value.apply(item));
        }
        return values;
    }

    /**
     * The ids of the categories in order: as stored, All, Favorites, Recently Viewed, then the
     * provider's.
     */
    public static List<String> ids(List<CategoryModel> categories) {
        // For the loaded Xtream playlist, the live list gives 2000, 3000, 1000, then 1, 2, 3.
        return values(categories, CategoryModel::getId);
    }
}

/*
 * Checks app rules in Robolectric with no server. Values in shared preferences are kept per
 * playlist URL, and Utils.setPlayListUrl takes a server URL and credentials from a stream URL.
 * Other tests find the programme airing now once a server clock offset is set, and match M3U
 * series by category name in Realm. Each test writes state and reads it back through the same
 * helpers, and the static server offset it changes is reset in finally.
 */
package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.apps.XtreamPlayerAPP;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CatchUpEpg;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.SeriesModel;
import tv.usa.revolut.utils.Utils;

/**
 * Rules the jobs rest on: settings kept per playlist, credentials read from a stream URL, the
 * programme airing now in server time, and M3U series found by category name.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void categoriesAndPositionsAreKeptPerPlaylist() {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        helper.setSharedPreferenceM3U("http://127.0.0.1:1/get.php?username=a&password=b");
        helper.setSharedLiveCategory(List.of(new CategoryModel("1", "News"), new CategoryModel("2", "Sports")));
        helper.setSharedPreferenceLiveCategoryPos(1);

        // Another playlist URL sees its own, still empty, category list and position.
        helper.setSharedPreferenceM3U("http://127.0.0.1:1/other.m3u");
        assertTrue(helper.getSharedLiveCategoryModels().isEmpty());
        // A position past the end of this playlist's categories falls back to the first.
        assertEquals(0, helper.getSharedPreferenceLiveCategoryPos());

        // Returning to the first URL brings back both its categories and position 1.
        helper.setSharedPreferenceM3U("http://127.0.0.1:1/get.php?username=a&password=b");
        assertEquals(2, helper.getSharedLiveCategoryModels().size());
        assertEquals(1, helper.getSharedPreferenceLiveCategoryPos());
    }

    @Test
    public void streamUrlGivesServerAndCredentials() {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        // The server URL is scheme, host and port; the user name and password are the two path
        // segments after /live/.
        Utils.setPlayListUrl("http://127.0.0.1:8089/live/demo/secret/101.ts", context);
        assertEquals("http://127.0.0.1:8089", helper.getSharedPreferenceServerUrl());
        assertEquals(List.of("demo", "secret"), List.of(helper.getSharedPreferenceUsername(), helper.getSharedPreferencePassword()));
        // Without the /live/ segment the credentials come one slot earlier.
        Utils.setPlayListUrl("http://127.0.0.1:8090/user2/pass2/7.ts", context);
        assertEquals("http://127.0.0.1:8090", helper.getSharedPreferenceServerUrl());
        assertEquals(List.of("user2", "pass2"), List.of(helper.getSharedPreferenceUsername(), helper.getSharedPreferencePassword()));
        // A host named "live..." does not move the credentials; only the path's /live/ does.
        Utils.setPlayListUrl("http://livehost:8091/user3/pass3/8.ts", context);
        assertEquals(List.of("user3", "pass3"), List.of(helper.getSharedPreferenceUsername(), helper.getSharedPreferencePassword()));
        // A path too short for credentials changes nothing, the server included.
        Utils.setPlayListUrl("http://127.0.0.1:8092/list.m3u", context);
        assertEquals(List.of("http://livehost:8091", "user3", "pass3"), List.of(helper.getSharedPreferenceServerUrl(),
                helper.getSharedPreferenceUsername(), helper.getSharedPreferencePassword()));
    }

    @Test
    public void nowEventIsFoundInServerTime() {
        long now = System.currentTimeMillis();
        long hour = 3600_000;
        // The server's clock is three hours behind the device's.
        Utils.setServerTimeOffset(now / 1000, Constants.stampFormat.format(new Date(now - 3 * hour)));
        try {
            // In device time the listings run 5 to 4 hours ago, 3.5 to 2.5 hours ago, and over the
            // last hour; only the second spans the server's now, three hours back.
            List<CatchUpEpg> listings = new Gson().fromJson("[" + listing(now - 5 * hour, now - 4 * hour) + ","
                    + listing(now - 3 * hour - hour / 2, now - 3 * hour + hour / 2) + "," + listing(now - hour, now) + "]",
                    new TypeToken<List<CatchUpEpg>>() {}.getType());
            assertEquals(1, Utils.findNowEvent(listings));
            // Without that listing nothing spans the server's now, and -1 comes back.
            assertEquals(-1, Utils.findNowEvent(List.of(listings.get(0), listings.get(2))));
        } finally {
            // SERVER_OFFSET is static app state, reset so that later tests see no offset.
            XtreamPlayerAPP.SERVER_OFFSET = 0;
        }
    }

    private static String listing(long start, long end) {
        return "{\"start\":\"" + Constants.stampFormat.format(new Date(start)) + "\",\"end\":\""
                + Constants.stampFormat.format(new Date(end)) + "\"}";
    }

    @Test
    public void m3uSeriesAreFoundByCategoryName() {
        SeriesModel drama = new SeriesModel();
        drama.setName("Drama Show");
        drama.setCategory_id("1");
        drama.setCategory_name("Drama");
        SeriesModel comedy = new SeriesModel();
        comedy.setName("Comedy Show");
        comedy.setCategory_id("2");
        comedy.setCategory_name("Comedy");
        // Emptying the table first keeps series left by other tests in the same Realm from
        // matching.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.delete(SeriesModel.class);
            realm.insert(List.of(drama, comedy));
        });
        new SharedPreferenceHelper(context).setSharedPreferenceISM3U(true);
        // The part after the "!@#%" prefix of an M3U category name is matched.
        List<SeriesModel> found = GetRealmModels.getSeriesModels(context, new CategoryModel("9", "US!@#%Drama"), "", "name");
        assertEquals(List.of(drama), found);
    }
}

/*
 * Robolectric tests of loading an Xtream playlist from ProviderServer through Home. A good load is
 * checked in SharedPreferenceHelper (category lists, username, server URL), in the stored models
 * read through GetRealmModels, and in Constants.xxx_categories. A second test reloads with a wrong
 * password, and then with a port that has no listener. In both cases it expects the error toast
 * and finds every stored value unchanged from the earlier good load.
 */
package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import java.util.List;

import tv.usa.revolut.activities.HomeActivity;
import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.EPGChannel;
import tv.usa.revolut.models.MovieModel;
import tv.usa.revolut.models.SeriesModel;

/**
 * Loading an Xtream playlist: it is logged into and its categories and streams are stored; a
 * refused login or a server that is gone leaves the stored playlist as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class XtreamLoadTest {
    @ClassRule
    public static final ProviderServer server = new ProviderServer();

    @Test
    public void playlistIsStored() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        SharedPreferenceHelper helper = new SharedPreferenceHelper(home);
        // Every list starts with the same three ids, followed by the provider's own categories.
        assertEquals(List.of("2000", "3000", "1000", "1", "2", "3"), TestSupport.ids(helper.getSharedLiveCategoryModels()));
        assertEquals(List.of("2000", "3000", "1000", "10", "11"), TestSupport.ids(helper.getSharedVodCategoryModels()));
        assertEquals(List.of("2000", "3000", "1000", "20", "21"), TestSupport.ids(helper.getSharedSeriesCategoryModels()));
        // Under id 2000, with "" and "num", all five live channels come back in stream-id order;
        // the movies and series are checked the same way.
        assertEquals(List.of("101", "102", "103", "104", "105"),
                TestSupport.values(GetRealmModels.getLiveChannels(home, "2000", "", "num"), EPGChannel::getStream_id));
        assertEquals(List.of("201", "202", "203", "211", "212"),
                TestSupport.values(GetRealmModels.getMovieModels(home, "2000", "", "num"), MovieModel::getStream_id));
        // The series query takes the first stored series category model itself, not an id string.
        assertEquals(List.of("301", "302"),
                TestSupport.values(GetRealmModels.getSeriesModels(home, helper.getSharedSeriesCategoryModels().get(0), "", "num"), SeriesModel::getSeries_id));
        // Only category "3" is listed as adult, the last live category and row 5 in SettingsTest.
        assertEquals(List.of("3"), Constants.xxx_categories);
        assertEquals("demo", helper.getSharedPreferenceUsername());
        assertTrue(helper.getSharedPreferenceServerUrl().endsWith(":" + server.port));
    }

    @Test
    public void badPasswordOrServerGoneKeepsStoredPlaylist() throws Exception {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        SharedPreferenceHelper helper = new SharedPreferenceHelper(home);
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so a connection to it is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        for (String bad : List.of(server.xtreamUrl("wrong"),
                "http://127.0.0.1:" + closedPort + "/get.php?username=demo&password=secret&type=m3u_plus&output=ts")) {
            TestSupport.loadPlaylist(home, bad, false);
            // The failing URL is the assertion message, so a failure shows which case broke.
            assertEquals(bad, home.getString(R.string.pls_check_your_url), ShadowToast.getTextOfLatestToast());
            // The stored playlist address is still the good one from homeWithPlaylist.
            assertEquals(server.xtreamUrl("secret"), helper.getSharedPreferenceM3U());
            assertEquals(List.of("2000", "3000", "1000", "1", "2", "3"), TestSupport.ids(helper.getSharedLiveCategoryModels()));
            // The "name" sort still finds five channels, so the stored streams were not cleared.
            assertEquals(5, GetRealmModels.getLiveChannels(home, "2000", "", "name").size());
            assertEquals(List.of("3"), Constants.xxx_categories);
            assertTrue(helper.getSharedPreferenceServerUrl().endsWith(":" + server.port));
        }
    }
}

package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.usa.revolut.activities.HomeActivity;
import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CategoryModel;

/**
 * J2: an Xtream playlist is logged into and its categories and streams are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class XtreamLoadTest {
    static ProviderServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProviderServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static List<String> ids(List<CategoryModel> categories) {
        List<String> ids = new ArrayList<>();
        for (CategoryModel categoryModel : categories) {
            ids.add(categoryModel.getId());
        }
        return ids;
    }

    @Test
    public void playlistIsStored() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        SharedPreferenceHelper helper = new SharedPreferenceHelper(home);
        assertEquals(List.of("2000", "3000", "1000", "1", "2", "3"), ids(helper.getSharedLiveCategoryModels()));
        assertEquals(List.of("2000", "3000", "1000", "10", "11"), ids(helper.getSharedVodCategoryModels()));
        assertEquals(List.of("2000", "3000", "1000", "20", "21"), ids(helper.getSharedSeriesCategoryModels()));
        assertEquals(5, GetRealmModels.getLiveChannels(home, "2000", "", "name").size());
        assertEquals(5, GetRealmModels.getMovieModels(home, "2000", "", "name").size());
        assertEquals(2, GetRealmModels.getSeriesModels(home, helper.getSharedSeriesCategoryModels().get(0), "", "name").size());
        assertEquals(List.of("3"), Constants.xxx_categories);
        assertEquals("demo", helper.getSharedPreferenceUsername());
        assertTrue(helper.getSharedPreferenceServerUrl().endsWith(":" + server.port));
    }
}

/*
 * Loads an M3U playlist from ProviderServer through TestSupport.homeWithPlaylist and checks what
 * ends up stored. Its groups become live, movie and series categories after the three fixed ones,
 * each group holds its entries in playlist order, and the server URL and credentials are taken
 * from a live entry. The Series screens are then driven to show seasons and episodes read from the
 * store, and a 404 playlist URL must show the URL error toast.
 */
package tv.usa.revolut;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import tv.usa.revolut.activities.HomeActivity;
import tv.usa.revolut.activities.SeasonActivity;
import tv.usa.revolut.activities.SeriesActivity;
import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.EPGChannel;
import tv.usa.revolut.models.MovieModel;
import tv.usa.revolut.models.SeriesModel;

/**
 * Loading an M3U playlist: it is fetched and parsed; its groups are the categories and its
 * entries the channels, movies and series, whose seasons and episodes Series shows from the store.
 */
@RunWith(RobolectricTestRunner.class)
public class M3uLoadTest {
    @ClassRule
    public static final ProviderServer server = new ProviderServer();

    // Each provider category's entries by name, in the playlist's order.
    private static <T> Map<String, List<String>> byGroup(List<CategoryModel> categories, Function<CategoryModel, List<T>> entries,
                                                        Function<T, String> name) {
        Map<String, List<String>> groups = new LinkedHashMap<>();
        // Starts at index 3 to skip the fixed categories 2000, 3000 and 1000 that lead every list.
        // Map.equals ignores the insertion order kept by the LinkedHashMap.
        for (CategoryModel categoryModel : categories.subList(3, categories.size())) {
            groups.put(categoryModel.getId(), TestSupport.values(entries.apply(categoryModel), name));
        }
        return groups;
    }

    private static String text(RecyclerView list, int position) {
        // Rows are bound asynchronously, so the view holder is awaited before its text is read.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.movie_name)).getText().toString();
    }

    @Test
    public void groupsAndEntriesAreStored() {
        // true loads the playlist in M3U mode.
        HomeActivity home = TestSupport.homeWithPlaylist(server, true);
        SharedPreferenceHelper helper = new SharedPreferenceHelper(home);

        // After the fixed ids the group names themselves serve as category ids.
        assertEquals(List.of("2000", "3000", "1000", "News", "Sports", "XXX Adult"), TestSupport.ids(helper.getSharedLiveCategoryModels()));
        assertEquals(Map.of("News", List.of("World News HD", "City News"), "Sports", List.of("Sport Arena", "Goal TV"),
                        "XXX Adult", List.of("Adult One")),
                byGroup(helper.getSharedLiveCategoryModels(), c -> GetRealmModels.getLiveChannels(home, c.getId(), "", "num"),
                        EPGChannel::getName));
        // The adult group is the only one recorded in Constants.xxx_categories, the categories
        // that ask for the PIN.
        assertEquals(List.of("XXX Adult"), Constants.xxx_categories);

        assertEquals(List.of("2000", "3000", "1000", "Action", "Drama"), TestSupport.ids(helper.getSharedVodCategoryModels()));
        assertEquals(Map.of("Action", List.of("Ocean Heist", "Desert Runner", "Iron Skyline"),
                        "Drama", List.of("Winter Garden", "The Last Violin")),
                byGroup(helper.getSharedVodCategoryModels(), c -> GetRealmModels.getMovieModels(home, c.getId(), "", "num"),
                        MovieModel::getName));

        assertEquals(List.of("2000", "3000", "1000", "Crime Series", "Comedy Series"), TestSupport.ids(helper.getSharedSeriesCategoryModels()));
        // Unlike the live and movie lookups, getSeriesModels takes the whole category model, not
        // its id.
        assertEquals(Map.of("Crime Series", List.of("Harbor Detectives"), "Comedy Series", List.of("Office Neighbours")),
                byGroup(helper.getSharedSeriesCategoryModels(), c -> GetRealmModels.getSeriesModels(home, c, "", "num"),
                        SeriesModel::getName));

        // A live entry's URL gives the server and credentials that EPG and info calls use.
        assertEquals(server.url(""), helper.getSharedPreferenceServerUrl());
        assertEquals("demo", helper.getSharedPreferenceUsername());
        assertEquals("secret", helper.getSharedPreferencePassword());
    }

    @Test
    public void seriesListsSeasonsAndEpisodesFromTheStore() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, true);
        TestSupport.clickMenu(home, "series");
        SeriesActivity seriesActivity = TestSupport.startNext(home, SeriesActivity.class);

        RecyclerView grid = seriesActivity.findViewById(R.id.movie_grid);
        // The series grid fills asynchronously, so its first row is awaited before the click.
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        SeasonActivity season = TestSupport.startNext(seriesActivity, SeasonActivity.class);

        assertEquals("Harbor Detectives", TestSupport.text(season, R.id.txt_name));
        RecyclerView list = season.findViewById(R.id.season_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Seasons are listed by number. Clicking season 2 reuses the same list for its episodes,
        // which are labelled with a leading space, as in " S02 E01".
        assertEquals("1", text(list, 0));
        assertEquals("2", text(list, 1));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(" S02 E01", text(list, 0));
        assertEquals(" S02 E02", text(list, 1));
    }

    @Test
    public void playlistThatAnswers404ShowsTheError() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The server answers 404 for this path, and the load must end with the pls_check_your_url
        // toast.
        TestSupport.loadPlaylist(home, server.url("/missing.m3u"), true);
        assertEquals(home.getString(R.string.pls_check_your_url), ShadowToast.getTextOfLatestToast());
    }
}

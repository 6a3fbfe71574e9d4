/*
 * Drives the series screens through Robolectric against one local provider process shared by the
 * class. A test opens Home with the server's playlist, picks Series and a category row, then opens
 * a series whose seasons load from the server. In SeasonActivity one list first shows seasons,
 * then the episodes of a clicked season, and clicking an episode starts SeriesPlayActivity. The
 * tests cover browsing by category, details, favourites and Recently Viewed, resume offered only
 * for the episode that was left, and sort and search opening the series shown.
 */
package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import tv.usa.revolut.activities.HomeActivity;
import tv.usa.revolut.activities.SeasonActivity;
import tv.usa.revolut.activities.SeriesActivity;
import tv.usa.revolut.activities.SeriesPlayActivity;
import tv.usa.revolut.dialog.PositionDlg;
import tv.usa.revolut.player.ExtendExoplayerFragment;

/**
 * Series, seasons and episodes, and playing an episode of an Xtream playlist, from
 * Home's Series item against the provider stand-in; then the sort and search rules of the series screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest {
    @ClassRule
    public static final ProviderServer server = new ProviderServer();

    // Category rows of the series screen: All, Favorites, Recently Viewed, Crime Series, Comedy Series.
    static final int ALL = 0, FAVORITES = 1, RECENT = 2, CRIME = 3, COMEDY = 4;

    /** As TestSupport.names, trimmed: an episode shows its title after the series name, space and all. */
    private static List<String> names(View grid, int nameId) {
        return TestSupport.values(TestSupport.names(grid, nameId), String::trim);
    }

    private static List<String> gridNames(SeriesActivity series) {
        return names(series.findViewById(R.id.movie_grid), R.id.movie_name);
    }

    /** Home > Series > the category. */
    private static SeriesActivity openCategory(int category) {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        TestSupport.clickMenu(home, "series");
        SeriesActivity series = TestSupport.startNext(home, SeriesActivity.class);
        TestSupport.row(series.findViewById(R.id.category_list), category).performClick();
        return series;
    }

    /** The series at the grid position, with its seasons fetched. */
    private static SeasonActivity openSeries(SeriesActivity series, int position) {
        TestSupport.row(series.findViewById(R.id.movie_grid), position).performClick();
        SeasonActivity season = TestSupport.startNext(series, SeasonActivity.class);
        // Seasons arrive from the server after the activity starts, so the helper returns only
        // once the list has an adapter with rows.
        RecyclerView seasons = season.findViewById(R.id.season_list);
        TestSupport.waitFor(() -> seasons.getAdapter() != null && seasons.getAdapter().getItemCount() > 0);
        return season;
    }

    private static String episode(String file) {
        // The path the server logs when this playlist's user requests an episode file.
        return "/series/demo/secret/" + file;
    }

    @Test
    public void browseSeriesByCategory() {
        SeriesActivity series = openCategory(CRIME);
        assertEquals("Crime Series", TestSupport.text(series, R.id.txt_category));
        assertEquals(List.of("Harbor Detectives"), gridNames(series));
        TestSupport.row(series.findViewById(R.id.category_list), COMEDY).performClick();
        assertEquals(List.of("Office Neighbours"), gridNames(series));

        TestSupport.row(series.findViewById(R.id.movie_grid), 0).performClick();
        SeasonActivity season = TestSupport.startNext(series, SeasonActivity.class);
        assertEquals("Office Neighbours", TestSupport.text(season, R.id.txt_name));
        RecyclerView list = season.findViewById(R.id.season_list);
        // Two rows, the two seasons of this series, must be loaded before a row is clicked.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // An episode titled just as its series shows nothing after the name.
        TestSupport.row(list, 0).performClick();
        assertEquals(List.of("S01 E01", "S01 E02", ""), names(list, R.id.movie_name));
    }

    @Test
    public void seasonsEpisodesFavoriteAndRecent() {
        SeriesActivity series = openCategory(CRIME);
        SeasonActivity season = openSeries(series, 0);
        assertEquals("Harbor Detectives", TestSupport.text(season, R.id.txt_name));
        assertEquals("Pat Doyle", TestSupport.text(season, R.id.txt_director));
        assertEquals("Nora Quinn, Max Bell", TestSupport.text(season, R.id.txt_cast));
        View list = season.findViewById(R.id.season_list);
        assertEquals(List.of("Season 1", "Season 2"), names(list, R.id.movie_name));

        // Row 1 is Season 2, and the click turns the list into its episodes.
        TestSupport.row(list, 1).performClick();
        assertEquals(List.of("S02 E01", "S02 E02"), names(list, R.id.movie_name));
        season.findViewById(R.id.btn_favorite).performClick();
        // Row 0 is now S02 E01, not Season 1, because the list holds episodes.
        TestSupport.row(list, 0).performClick();
        SeriesPlayActivity player = TestSupport.startNext(season, SeriesPlayActivity.class);
        assertEquals("Harbor Detectives S02 E01", TestSupport.text(player, R.id.txt_name));

        View categories = series.findViewById(R.id.category_list);
        TestSupport.row(categories, FAVORITES).performClick();
        assertEquals(List.of("Harbor Detectives"), gridNames(series));
        TestSupport.row(categories, RECENT).performClick();
        assertEquals(List.of("Harbor Detectives"), gridNames(series));
    }

    /** The episode's stream is asked for; left after a seek, that episode, not another, offers resume. */
    @Test
    public void episodePlaysAndResumes() {
        SeasonActivity season = openSeries(openCategory(CRIME), 0);
        View list = season.findViewById(R.id.season_list);
        // The first click opens Season 2; the second plays its second episode, since the list now
        // holds episodes.
        TestSupport.row(list, 1).performClick();
        TestSupport.row(list, 1).performClick();
        ActivityController<SeriesPlayActivity> player = TestSupport.startNextController(season, SeriesPlayActivity.class);
        assertEquals("Harbor Detectives S02 E02", TestSupport.text(player.get(), R.id.txt_name));
        // Waits for the server to log this episode's file, so playback has begun before the seek.
        TestSupport.waitFor(() -> server.streams.contains(episode("3014.mp4")));

        // Idled so the player fragment is attached before it is looked up; 65000 ms shows as 1:05.
        shadowOf(Looper.getMainLooper()).idle();
        ((ExtendExoplayerFragment) player.get().getSupportFragmentManager().findFragmentById(R.id.exo_fragment)).seekTo(65000);
        player.get().onBackPressed();
        player.pause().stop().destroy();

        // Row 1 is still S02 E02: the list keeps Season 2's episodes after the player is left.
        TestSupport.row(list, 1).performClick();
        ActivityController<SeriesPlayActivity> again = TestSupport.startNextController(season, SeriesPlayActivity.class);
        PositionDlg offer = (PositionDlg) ShadowDialog.getLatestDialog();
        assertEquals("1:05", ((TextView) offer.findViewById(R.id.txt_position)).getText().toString());
        offer.findViewById(R.id.btn_ok).performClick();
        assertEquals(65000, ((ExtendExoplayerFragment) again.get().getSupportFragmentManager()
                .findFragmentById(R.id.exo_fragment)).getCurrentPosition());
        again.pause().stop().destroy();

        // The latest dialog is kept so that playing S02 E01, never left mid-way, can be shown to
        // open no new resume offer.
        Dialog before = ShadowDialog.getLatestDialog();
        TestSupport.row(list, 0).performClick();
        TestSupport.startNextController(season, SeriesPlayActivity.class);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** In All, the chosen order and a search pick open the series shown. */
    @Test
    public void sortAndSearchOpenTheSeriesShown() {
        // In All both series show, in their default order.
        SeriesActivity series = openCategory(ALL);
        assertEquals(List.of("Harbor Detectives", "Office Neighbours"), gridNames(series));
        series.findViewById(R.id.btn_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment order = (DialogFragment) series.getSupportFragmentManager().findFragmentByTag("fragment_order");
        // Option 3 of the order dialog puts Office Neighbours first; only that result is checked.
        TestSupport.row(order.getView().findViewById(R.id.recycler_view), 3).performClick();
        assertEquals(List.of("Office Neighbours", "Harbor Detectives"), gridNames(series));
        // Row 0 after sorting must open Office Neighbours, the series shown there now.
        TestSupport.row(series.findViewById(R.id.movie_grid), 0).performClick();
        assertEquals("Office Neighbours", TestSupport.text(TestSupport.startNext(series, SeasonActivity.class), R.id.txt_name));

        series.findViewById(R.id.image_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View search = ((DialogFragment) series.getSupportFragmentManager().findFragmentByTag("fragment_search")).getView();
        ((EditText) search.findViewById(R.id.et_search)).setText("harbor");
        ListView results = search.findViewById(R.id.search_list);
        assertEquals(1, results.getAdapter().getCount());
        // Passes the row view, position and id as a real tap would, which runs the result list's
        // item-click listener.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        assertEquals("Harbor Detectives", TestSupport.text(TestSupport.startNext(series, SeasonActivity.class), R.id.txt_name));
    }
}

/*
 * Drives the movie screens through Robolectric against one local provider process shared by the
 * whole class. Each test opens Home with the server's playlist, picks Movies and then the Action
 * row, and works from that MovieActivity. Helpers click views and read names back from grids and
 * dialog lists, and they idle the main looper before finding a dialog by its fragment tag. The
 * tests cover the default and chosen grid orders, case-blind search inside the shown category,
 * details and favourites, the Recently Viewed row, and resuming a movie where playback was left.
 */
package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import tv.usa.revolut.activities.HomeActivity;
import tv.usa.revolut.activities.MainInfoActivity;
import tv.usa.revolut.activities.MovieActivity;
import tv.usa.revolut.activities.MoviePlayerActivity;
import tv.usa.revolut.dialog.PositionDlg;
import tv.usa.revolut.player.ExtendExoplayerFragment;

/**
 * Movies, movie details and playing a movie, from Home's Movies item against the
 * provider stand-in; then the sort, search and resume rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {
    /**
     * Being a class rule, one provider process serves every test here, so its logged stream paths
     * pile up across tests; assertions only check that a path is present.
     */
    @ClassRule
    public static final ProviderServer server = new ProviderServer();

    // Category rows of the movie screen: All, Favorites, Recently Viewed, Action, Drama.
    static final int FAVORITES = 1, RECENT = 2, ACTION = 3;

    /**
     * Names as the movie grid shows them, read from each row's movie_name view.
     */
    private static List<String> gridNames(MovieActivity movies) {
        return TestSupport.names(movies.findViewById(R.id.movie_grid), R.id.movie_name);
    }

    /** Home > Movies > Action. */
    private static ActivityController<MovieActivity> openAction() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        TestSupport.clickMenu(home, "movies");
        ActivityController<MovieActivity> controller = TestSupport.startNextController(home, MovieActivity.class);
        // Row 3 is Action, after All, Favorites and Recently Viewed; clicking it makes it the
        // shown category, so txt_category reads Action.
        TestSupport.row(controller.get().findViewById(R.id.category_list), ACTION).performClick();
        return controller;
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Showing a DialogFragment commits its transaction asynchronously, so the looper is idled
        // first; otherwise findFragmentByTag could find nothing yet.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Opens the sort dialog and clicks the option's row; options 0 to 3 give the orders checked in
     * sortOrdersTheGridAndDetailsFollowIt.
     */
    private static void order(MovieActivity movies, int option) {
        movies.findViewById(R.id.btn_order).performClick();
        TestSupport.row(dialog(movies, "fragment_order").getView().findViewById(R.id.recycler_view), option).performClick();
    }

    /** Opens the search dialog, types the word and returns its result list. */
    private static ListView search(MovieActivity movies, String word) {
        movies.findViewById(R.id.image_search).performClick();
        View view = dialog(movies, "fragment_search").getView();
        ((EditText) view.findViewById(R.id.et_search)).setText(word);
        return view.findViewById(R.id.search_list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Each row view is built straight from the adapter, not taken from the list's children, so
        // rows that are not laid out yet are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            names.add(((TextView) item.findViewById(R.id.txt_name)).getText().toString());
        }
        return names;
    }

    private static void pick(ListView list, int position) {
        // Passes the row view, position and id as a real tap would, which runs the list's
        // item-click listener; the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Seeks the playing movie to the position and leaves the player with Back. */
    private static void seekAndLeave(ActivityController<MoviePlayerActivity> player, long position) {
        // Idled so the player fragment is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ExtendExoplayerFragment fragment = (ExtendExoplayerFragment) player.get().getSupportFragmentManager()
                .findFragmentById(R.id.exo_fragment);
        // Milliseconds: 65000 is 65 seconds, which the resume offer later shows as 1:05.
        fragment.seekTo(position);
        // Back comes first and the full teardown after, so the player's own leaving path runs
        // before the activity is destroyed.
        player.get().onBackPressed();
        player.pause().stop().destroy();
    }

    @Test
    public void browseAndSearchMovies() {
        MovieActivity movies = openAction().get();
        assertEquals("Action", TestSupport.text(movies, R.id.txt_category));
        // By number until another order is chosen.
        assertEquals(List.of("Ocean Heist", "Desert Runner", "Iron Skyline"), gridNames(movies));

        // Search ignores case and stays in the category: "in" is also in two dramas.
        ListView results = search(movies, "IN");
        assertEquals(List.of("Iron Skyline"), names(results));
        // Picking a search result opens the details of that movie, not of the grid's first row.
        pick(results, 0);
        MainInfoActivity info = TestSupport.startNext(movies, MainInfoActivity.class);
        assertEquals("Iron Skyline", TestSupport.text(info, R.id.txt_name));
    }

    @Test
    public void movieDetailsFavoriteAndRecent() {
        ActivityController<MovieActivity> controller = openAction();
        MovieActivity movies = controller.get();
        // Row 0 of the default number order is Ocean Heist.
        TestSupport.row(movies.findViewById(R.id.movie_grid), 0).performClick();
        MainInfoActivity info = TestSupport.startNext(movies, MainInfoActivity.class);
        assertEquals("Ocean Heist", TestSupport.text(info, R.id.txt_name));
        // The description is filled in after the screen opens, so the test waits for it before it
        // reads cast, director and rating.
        TestSupport.waitFor(() -> TestSupport.text(info, R.id.txt_description).equals("A crew plans a robbery on a cruise ship."));
        assertEquals("Ann Lee, Tom Ray", TestSupport.text(info, R.id.txt_cast));
        assertEquals("Sam Hill", TestSupport.text(info, R.id.txt_director));
        assertEquals("7.5", TestSupport.text(info, R.id.txt_rating));

        info.findViewById(R.id.btn_favorite).performClick();
        // The button text changing to remove_favorite shows the movie is now a favourite, which
        // the Favorites row checks below.
        assertEquals(info.getString(R.string.remove_favorite), TestSupport.text(info, R.id.btn_favorite));
        info.findViewById(R.id.btn_play).performClick();
        // This play is what the Recently Viewed check below depends on.
        TestSupport.startNext(info, MoviePlayerActivity.class);

        View categories = movies.findViewById(R.id.category_list);
        TestSupport.row(categories, FAVORITES).performClick();
        assertEquals(List.of("Ocean Heist"), gridNames(movies));
        TestSupport.row(categories, RECENT).performClick();
        assertEquals(List.of("Ocean Heist"), gridNames(movies));
    }

    @Test
    public void playedMovieResumesWhereItWasLeft() {
        MovieActivity movies = openAction().get();
        TestSupport.row(movies.findViewById(R.id.movie_grid), 1).performClick();
        MainInfoActivity info = TestSupport.startNext(movies, MainInfoActivity.class);

        info.findViewById(R.id.btn_play).performClick();
        ActivityController<MoviePlayerActivity> first = TestSupport.startNextController(info, MoviePlayerActivity.class);
        assertEquals("Desert Runner", TestSupport.text(first.get(), R.id.txt_name));
        // Waits until the server has logged the request for this movie's file, so playback has
        // really begun before the seek.
        TestSupport.waitFor(() -> server.streams.contains("/movie/demo/secret/202.mkv"));
        seekAndLeave(first, 65000);

        info.findViewById(R.id.btn_play).performClick();
        ActivityController<MoviePlayerActivity> second = TestSupport.startNextController(info, MoviePlayerActivity.class);
        // Playing the same movie again must first show a PositionDlg offering the saved place.
        PositionDlg offer = (PositionDlg) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("1:05", ((TextView) offer.findViewById(R.id.txt_position)).getText().toString());
        // Accepting the offer makes the second player start at the saved 65000 ms.
        offer.findViewById(R.id.btn_ok).performClick();
        ExtendExoplayerFragment fragment = (ExtendExoplayerFragment) second.get().getSupportFragmentManager()
                .findFragmentById(R.id.exo_fragment);
        assertEquals(65000, fragment.getCurrentPosition());
    }

    /** The four orders of the sort dialog, and a movie opened from a sorted grid is the one shown. */
    @Test
    public void sortOrdersTheGridAndDetailsFollowIt() {
        MovieActivity movies = openAction().get();
        // Option 0 gives name order A to Z, and option 1 restores the default number order.
        order(movies, 0);
        assertEquals(List.of("Desert Runner", "Iron Skyline", "Ocean Heist"), gridNames(movies));
        order(movies, 1);
        assertEquals(List.of("Ocean Heist", "Desert Runner", "Iron Skyline"), gridNames(movies));
        // Option 2 gives name order Z to A; option 3 is checked only by the order it produces.
        order(movies, 2);
        assertEquals(List.of("Ocean Heist", "Iron Skyline", "Desert Runner"), gridNames(movies));
        order(movies, 3);
        assertEquals(List.of("Desert Runner", "Ocean Heist", "Iron Skyline"), gridNames(movies));

        // Row 1 is now Ocean Heist rather than Desert Runner, so the details must come from the
        // sorted list, not the default one.
        TestSupport.row(movies.findViewById(R.id.movie_grid), 1).performClick();
        MainInfoActivity info = TestSupport.startNext(movies, MainInfoActivity.class);
        assertEquals("Ocean Heist", TestSupport.text(info, R.id.txt_name));
    }

    /** Focus merely passing to Drama: sort and search stay in Action, the category shown and saved. */
    @Test
    public void sortAndSearchKeepTheShownCategoryWhenFocusMovedOn() {
        MovieActivity movies = openAction().get();
        // requestFocus moves focus to Drama without clicking it; sort and search must still work
        // on Action, the category shown.
        TestSupport.row(movies.findViewById(R.id.category_list), ACTION + 1).requestFocus();
        order(movies, 0);
        assertEquals("Action", TestSupport.text(movies, R.id.txt_category));
        assertEquals(List.of("Desert Runner", "Iron Skyline", "Ocean Heist"), gridNames(movies));
        TestSupport.row(movies.findViewById(R.id.movie_grid), 0).performClick();
        assertEquals("Desert Runner", TestSupport.text(TestSupport.startNext(movies, MainInfoActivity.class), R.id.txt_name));

        // Lower case here, upper case in browseAndSearchMovies: both must give the same single
        // Action match.
        ListView results = search(movies, "in");
        assertEquals(List.of("Iron Skyline"), names(results));
        pick(results, 0);
        assertEquals("Iron Skyline", TestSupport.text(TestSupport.startNext(movies, MainInfoActivity.class), R.id.txt_name));
    }
}

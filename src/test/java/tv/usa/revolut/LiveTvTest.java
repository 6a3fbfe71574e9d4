/*
 * Covers the live TV browser (LiveActivity) and the stream screen (LiveStreamActivity), starting
 * from Home with a loaded playlist served by ProviderServer. Playback is observed through
 * server.streams, the paths the server was asked for, so tests wait until an expected stream path
 * appears. The helpers read laid-out grid rows and screen texts, ask the server's get_short_epg
 * for the expected programme titles, and read stored channels per category through GetRealmModels.
 * In these tests category id 3000 holds favourites and 1000 recently viewed channels, as the
 * assertions show.
 */
package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.usa.revolut.activities.HomeActivity;
import tv.usa.revolut.activities.LiveActivity;
import tv.usa.revolut.activities.LiveStreamActivity;
import tv.usa.revolut.activities.MainInfoActivity;
import tv.usa.revolut.activities.SeasonActivity;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.dialog.PinDlg;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.EPGChannel;

/**
 * The live TV browser and watching live TV, from Home's Live TV item, against the provider
 * stand-in; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    @ClassRule
    public static final ProviderServer server = new ProviderServer();

    /**
     * Clearing the recorded paths before each test keeps one test's playback from satisfying
     * another test's wait.
     */
    @Before
    public void forgetStreams() {
        server.streams.clear();
    }

    /**
     * The row at the position, as laid out. Unlike TestSupport.row it does not scroll: on these
     * leanback grids a scroll selects the row and, if the grid has the focus, focuses the row,
     * which the focus test must do itself.
     */
    private static View row(View grid, int position) {
        // Pending layout passes run first. A row that is not laid out has no view holder, so this
        // line would throw instead of returning it.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) grid).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A text of the stream screen itself, not of a channel row (the rows hold a txt_name too). */
    private static String text(Activity stream, int id) {
        // Only direct children of main_lay are searched: findViewById would first hit a channel
        // row's txt_name.
        ViewGroup main = stream.findViewById(R.id.main_lay);
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i).getId() == id) {
                return ((TextView) main.getChildAt(i)).getText().toString();
            }
        }
        throw new AssertionError("no such text on the screen");
    }

    private static String live(String streamId) {
        // For example, live("101") gives "/live/demo/secret/101.ts", the path the player asks for
        // with the playlist's credentials.
        return "/live/demo/secret/" + streamId + ".ts";
    }

    /** The stand-in's programme titles for a channel, now first, as get_short_epg gives them. */
    private static List<String> programmes(String streamId) {
        // Asks the same server and endpoint the app uses, outside the app, so the expected titles
        // match whatever the server serves at that moment.
        try (InputStream in = new URL(server.url("/player_api.php?username=demo&password=secret"
                + "&action=get_short_epg&stream_id=" + streamId)).openStream()) {
            JsonArray listings = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("epg_listings");
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < listings.size(); i++) {
                String title = listings.get(i).getAsJsonObject().get("title").getAsString();
                // Titles arrive Base64-encoded in epg_listings and are decoded as UTF-8 before
                // comparing with the screen text.
                titles.add(new String(Base64.getDecoder().decode(title), StandardCharsets.UTF_8));
            }
            return titles;
        } catch (Exception e) {
            // Wrapping checked exceptions lets programmes() be called inside the waitFor lambda.
            throw new RuntimeException(e);
        }
    }

    /**
     * Lets the screen's 250 ms EPG delay pass and waits for the programme airing now on the
     * channel (as asked before and after, in case a slot ends meanwhile).
     */
    private static void waitForProgramme(Activity stream, String streamId) {
        // Sampled before the delay so that, if a slot ends during the wait, either the earlier or
        // the later current title is accepted.
        String before = programmes(streamId).get(0);
        // Advancing the main looper 300 ms runs the EPG request the screen posted with its 250 ms
        // delay.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        TestSupport.waitFor(() -> {
            String shown = text(stream, R.id.txt_program);
            return shown.equals(before) || shown.equals(programmes(streamId).get(0));
        });
    }

    private static List<String> channelNames(Context context, String categoryId) {
        List<String> names = new ArrayList<>();
        // An empty search and "num" order read the channels as stored, by number.
        for (EPGChannel channel : GetRealmModels.getLiveChannels(context, categoryId, "", "num")) {
            names.add(channel.getName());
        }
        return names;
    }

    private static void press(Activity activity, int keyCode) {
        // Sends both key-down and key-up, so the handler sees a whole key press whichever event it
        // acts on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Home > Live TV. */
    private static ActivityController<LiveActivity> openLiveTv() {
        return openLiveTv(TestSupport.homeWithPlaylist(server, false));
    }

    private static ActivityController<LiveActivity> openLiveTv(HomeActivity home) {
        TestSupport.clickMenu(home, "live");
        // Takes the intent the menu click queued and builds the LiveActivity from it, returning
        // the controller so tests can pause and resume it.
        return TestSupport.startNextController(home, LiveActivity.class);
    }

    /** The stream screen as the browser starts it: a category, a channel in it, full screen or not. */
    private static LiveStreamActivity watch(Context context, int categoryPos, int channelPos, boolean full) {
        // category_pos, channel_pos and is_full are the extras the browser passes; building the
        // screen directly lets a test pick any position, even an invalid one.
        Intent intent = new Intent(context, LiveStreamActivity.class).putExtra("category_pos", categoryPos)
                .putExtra("channel_pos", channelPos).putExtra("is_full", full);
        return Robolectric.buildActivity(LiveStreamActivity.class, intent).setup().get();
    }

    /** Clicks a category, which must ask for the PIN, and enters the PIN. */
    private static void enterPin(LiveActivity live, int categoryPosition, String pin) {
        // Remembering the previous dialog lets assertNotSame prove that this click opened a new
        // PinDlg.
        Object before = ShadowDialog.getLatestDialog();
        row(live.findViewById(R.id.category_list), categoryPosition).performClick();
        PinDlg dialog = (PinDlg) ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        ((EditText) dialog.findViewById(R.id.et_pin)).setText(pin);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void browseLiveTv() {
        ActivityController<LiveActivity> controller = openLiveTv();
        LiveActivity live = controller.get();
        View categories = live.findViewById(R.id.category_list);
        List<String> names = new ArrayList<>();
        // The first three rows are the fixed categories, followed by the playlist's own in order.
        for (int i = 0; i < 6; i++) {
            names.add(text(row(categories, i), R.id.txt_name));
        }
        assertEquals(List.of("All", "Favorites", "Recently Viewed", "News", "Sports", "XXX Adult"), names);
        RecyclerView liveFav = live.findViewById(R.id.live_fav);
        // No live channel is a favourite yet, so the favourites row starts empty.
        assertEquals(0, liveFav.getAdapter().getItemCount());

        // News opens on its first channel (by number, the default order); it is marked favourite.
        row(categories, 3).performClick();
        LiveStreamActivity news = TestSupport.startNext(live, LiveStreamActivity.class);
        // Stream 101 is the first News channel by number; its request proves playback started.
        TestSupport.waitFor(() -> server.streams.contains(live("101")));
        news.findViewById(R.id.btn_favorite).performClick();

        // Back on the browser the favourites row holds it and opens it in Favorites.
        controller.pause().resume();
        assertEquals(1, liveFav.getAdapter().getItemCount());
        assertEquals("World News HD", text(row(liveFav, 0), R.id.movie_name));
        row(liveFav, 0).performClick();
        LiveStreamActivity favourites = TestSupport.startNext(live, LiveStreamActivity.class);
        assertEquals("Favorites", text(favourites, R.id.txt_category));
        // Channel names on the stream screen carry their position in the category, here "1.  ".
        assertEquals("1.  World News HD", text(favourites, R.id.txt_name));

        // The adult category asks for the PIN: a wrong one is refused, the default one opens it.
        ShadowToast.reset();
        enterPin(live, 5, "1234");
        assertEquals("PinCod is incorrect.", ShadowToast.getTextOfLatestToast());
        // A wrong PIN starts no activity; only the toast appears.
        assertNull(shadowOf(live).getNextStartedActivity());
        enterPin(live, 5, "0000");
        LiveStreamActivity adult = TestSupport.startNext(live, LiveStreamActivity.class);
        assertEquals("XXX Adult", text(adult, R.id.txt_category));
        TestSupport.waitFor(() -> server.streams.contains(live("105")));
    }

    @Test
    public void watchLiveTv() {
        LiveActivity live = openLiveTv().get();
        row(live.findViewById(R.id.category_list), 3).performClick();
        LiveStreamActivity stream = TestSupport.startNext(live, LiveStreamActivity.class);
        View channels = stream.findViewById(R.id.channel_list);
        assertEquals("News", text(stream, R.id.txt_category));
        TestSupport.waitFor(() -> server.streams.contains(live("101")));
        // Confirms the programme text matches what the server lists as airing now for 101.
        waitForProgramme(stream, "101");

        // Another channel plays, with its own programme.
        row(channels, 1).performClick();
        TestSupport.waitFor(() -> server.streams.contains(live("102")));
        assertEquals("2.  City News", text(stream, R.id.txt_name));
        waitForProgramme(stream, "102");

        // A second click on the playing channel goes full screen (zapping: zappingStopsAtTheEnds).
        row(channels, 1).performClick();
        assertEquals(View.VISIBLE, stream.findViewById(R.id.bottom_lay).getVisibility());
        stream.findViewById(R.id.ly_surface).performClick();
        assertEquals(View.GONE, stream.findViewById(R.id.bottom_lay).getVisibility());

        // Favourite on, then off again.
        Button favorite = stream.findViewById(R.id.btn_favorite);
        favorite.performClick();
        assertEquals("Remove Favorite", favorite.getText().toString());
        // The favourite is stored under category 3000 and removed from it again on the second
        // click.
        assertEquals(List.of("City News"), channelNames(stream, "3000"));
        favorite.performClick();
        assertEquals("Add Favorite", favorite.getText().toString());
        assertEquals(List.of(), channelNames(stream, "3000"));

        // Sorting by name puts City News first.
        stream.findViewById(R.id.btn_order).performClick();
        // The order dialog is a fragment, so it is attached only after the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment order = (DialogFragment) stream.getSupportFragmentManager().findFragmentByTag("fragment_order");
        View name = row(order.getView().findViewById(R.id.recycler_view), 0);
        assertEquals("Name", text(name, R.id.txt_name));
        name.performClick();
        // Choosing Name reorders the open channel list at once: City News sorts before World News
        // HD.
        assertEquals("City News", text(row(channels, 0), R.id.txt_name));
        assertEquals("World News HD", text(row(channels, 1), R.id.txt_name));

        // Both channels watched are recently viewed.
        assertEquals(List.of("World News HD", "City News"), channelNames(stream, "1000"));
    }

    @Test
    public void favouriteMoviesAndSeriesHaveTheirRows() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        // Favourites are set before the browser opens, so its movie and series rows are filled on
        // creation.
        GetRealmModels.setFavMovie(home, "201");
        GetRealmModels.setFavSeries(home, "301");
        LiveActivity live = openLiveTv(home).get();
        View movies = live.findViewById(R.id.movie_fav);
        View series = live.findViewById(R.id.series_fav);
        assertEquals("Ocean Heist", text(row(movies, 0), R.id.movie_name));
        assertEquals("Harbor Detectives", text(row(series, 0), R.id.movie_name));
        // Only rows holding favourites take focus.
        assertFalse(live.findViewById(R.id.live_fav).isFocusable());
        assertTrue(movies.isFocusable());
        assertTrue(series.isFocusable());

        row(movies, 0).performClick();
        // A favourite movie opens its info screen and a favourite series opens its seasons.
        assertEquals(MainInfoActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        row(series, 0).performClick();
        assertEquals(SeasonActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adultCategoryIsNotRecentlyViewed() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        // Category 5 is the adult one: its channel 105 plays but is not added to category 1000.
        watch(home, 5, 0, false);
        TestSupport.waitFor(() -> server.streams.contains(live("105")));
        assertEquals(List.of(), channelNames(home, "1000"));
        // The rule goes by category: the same channel watched under All is recently viewed.
        watch(home, 0, 4, false);
        assertEquals(List.of("Adult One"), channelNames(home, "1000"));
    }

    @Test
    public void zappingStopsAtTheEnds() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        LiveStreamActivity stream = watch(home, 3, 0, true);
        TestSupport.waitFor(() -> server.streams.contains(live("101")));
        // After the clear, the wait below passes only on a request made after Down. Down on the
        // first channel must ask for 101 again, not move to another channel.
        server.streams.clear();
        press(stream, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.waitFor(() -> server.streams.contains(live("101")));
        assertEquals("1.  World News HD", text(stream, R.id.txt_name));
        // Up moves to 102. A second Up on the last of News's two channels stays on 102 and asks
        // for it again.
        press(stream, KeyEvent.KEYCODE_DPAD_UP);
        TestSupport.waitFor(() -> server.streams.contains(live("102")));
        server.streams.clear();
        press(stream, KeyEvent.KEYCODE_DPAD_UP);
        TestSupport.waitFor(() -> server.streams.contains(live("102")));
        assertEquals("2.  City News", text(stream, R.id.txt_name));
    }

    @Test
    public void aPositionPastTheChannelsPlaysNothingUntilAChannelIsClicked() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        // News holds two channels.
        LiveStreamActivity stream = watch(home, 3, 2, false);
        row(stream.findViewById(R.id.channel_list), 1).performClick();
        TestSupport.waitFor(() -> server.streams.contains(live("102")));
    }

    @Test
    public void noProgrammeShowsNoInformation() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        SharedPreferenceHelper helper = new SharedPreferenceHelper(home);
        // Sorted by name, Sports opens on Goal TV, which has no EPG.
        helper.setSharedPreferenceLiveChannelSort(0);
        LiveStreamActivity goal = watch(home, 4, 0, false);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        TestSupport.waitFor(() -> text(goal, R.id.txt_program).equals("No information"));
        assertEquals("4.  Goal TV", text(goal, R.id.txt_name));
        assertEquals("N/A", text(goal, R.id.txt_program_time));
        // City News has one, but the provider cannot be reached.
        helper.setSharedPreferenceServerUrl("http://127.0.0.1:1");
        LiveStreamActivity city = watch(home, 3, 0, false);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        TestSupport.waitFor(() -> text(city, R.id.txt_program).equals("No information"));
    }

    @Test
    public void fullScreenInfoBarAndBack() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        LiveStreamActivity stream = watch(home, 3, 0, false);
        View bar = stream.findViewById(R.id.bottom_lay);
        View order = stream.findViewById(R.id.btn_order);
        // Outside full screen a surface click enters full screen, shows the info bar and hides the
        // order button.
        stream.findViewById(R.id.ly_surface).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, order.getVisibility());
        // In full screen the first Back hides the info bar, the second leaves full screen.
        press(stream, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, order.getVisibility());
        // The second Back leaves full screen, so the order button is back, and the activity is not
        // finishing.
        press(stream, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, order.getVisibility());
        assertFalse(stream.isFinishing());
        // The info bar hides by itself after 10 seconds.
        stream.findViewById(R.id.ly_surface).performClick();
        // After 9 s the bar is still up and after 11 s in all it is gone, so the timer fires
        // between the two.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    @Config(qualifiers = "television")
    public void onTvFocusShowsProgrammeAndOnlyClickPlays() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        LiveStreamActivity stream = watch(home, 3, 0, false);
        TestSupport.waitFor(() -> server.streams.contains(live("101")));
        waitForProgramme(stream, "101");
        View cityNews = row(stream.findViewById(R.id.channel_list), 1);
        // Focus alone shows 102's programme but never requests its stream; only the click below
        // plays it.
        cityNews.requestFocus();
        waitForProgramme(stream, "102");
        assertFalse(server.streams.contains(live("102")));
        cityNews.performClick();
        TestSupport.waitFor(() -> server.streams.contains(live("102")));
    }
}

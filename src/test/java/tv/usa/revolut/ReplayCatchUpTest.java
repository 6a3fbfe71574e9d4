/*
 * Checks the replay screen and catch-up against the local provider process. The replay grid must
 * list only channels that have an archive, category by category, and picking one stores it as the
 * selected channel and opens CatchUpActivity. Further tests check that a sort keeps a tapped
 * category and that a chosen programme is requested on the timeshift path built from the listing's
 * own start text, whatever the device time zone. A last test checks that a channel without
 * listings shows an empty list, with no stale rows and no error.
 */
package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import tv.usa.revolut.activities.CatchUpActivity;
import tv.usa.revolut.activities.HomeActivity;
import tv.usa.revolut.activities.ReplayActivity;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CatchUpEpg;
import tv.usa.revolut.models.SelectedChannel;

/**
 * The replay browser and catch-up, on the provider stand-in's playlist: archive channels are
 * World News HD (101, News) and Sport Arena (103, Sports); City News (102) is not archived and
 * Goal TV (104) has no listings.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayCatchUpTest {
    @ClassRule
    public static final ProviderServer server = new ProviderServer();

    /** Channel names as the replay grid shows them. */
    private static List<String> gridNames(Activity replay) {
        // The looper is idled so the grid has bound its rows; findViewHolderForAdapterPosition
        // gives null for rows not laid out, so this works only while every row fits.
        RecyclerView grid = replay.findViewById(R.id.channel_grid);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.movie_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void replayListsArchiveChannelsOfEachCategoryAndOpensCatchUp() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        // 101 has an archive and 102 has none, so the Favorites row shows whether channels without
        // archive are dropped.
        GetRealmModels.setFavChannel(home, "101");
        GetRealmModels.setFavChannel(home, "102");
        TestSupport.clickMenu(home, "replay");
        ReplayActivity replay = TestSupport.startNext(home, ReplayActivity.class);
        RecyclerView categories = replay.findViewById(R.id.category_list);

        // All, in channel-number order (the default live sort).
        assertEquals(List.of("World News HD", "Sport Arena"), gridNames(replay));
        // Row 1 is Favorites.
        TestSupport.clickRow(categories, 1);
        assertEquals("Favorites: the favourite without archive is left out", List.of("World News HD"), gridNames(replay));
        // Row 4 holds only Sport Arena among the archive channels.
        TestSupport.clickRow(categories, 4);
        assertEquals(List.of("Sport Arena"), gridNames(replay));
        // Row 5 has no archive channel, and an empty grid must not fail.
        TestSupport.clickRow(categories, 5);
        assertEquals(List.of(), gridNames(replay));
        // Row 3 holds only World News HD.
        TestSupport.clickRow(categories, 3);
        assertEquals(List.of("World News HD"), gridNames(replay));

        TestSupport.clickRow(replay.findViewById(R.id.channel_grid), 0);
        // The click has already stored the channel in shared preferences with stream id 101 before
        // the test moves on to the catch-up screen.
        assertEquals("101", new SharedPreferenceHelper(replay).getSharedPreferenceSelectedChannel().getStream_id());
        CatchUpActivity catchUp = TestSupport.startNext(replay, CatchUpActivity.class);
        assertEquals("World News HD", TestSupport.text(catchUp, R.id.txt_channel));
    }

    @Test
    public void sortByNameKeepsTappedCategoryAndReordersReplayGrid() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        TestSupport.clickMenu(home, "replay");
        ReplayActivity replay = TestSupport.startNext(home, ReplayActivity.class);
        // A tap on News, which (unlike TestSupport.clickRow's scroll) does not focus the row.
        ((RecyclerView) replay.findViewById(R.id.category_list)).findViewHolderForAdapterPosition(3).itemView.performClick();
        replay.findViewById(R.id.btn_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment order = (DialogFragment) replay.getSupportFragmentManager().findFragmentByTag("fragment_order");
        // Option 0 of the order dialog; the grid must stay on News rather than go back to a
        // focused or default row.
        TestSupport.clickRow(order.getView().findViewById(R.id.recycler_view), 0);
        assertEquals("News stays chosen", List.of("World News HD"), gridNames(replay));
        TestSupport.clickRow(replay.findViewById(R.id.category_list), 0);
        // In All, option 0 puts Sport Arena before World News HD, unlike the number order shown at
        // first.
        assertEquals(List.of("Sport Arena", "World News HD"), gridNames(replay));
    }

    @Test
    public void chosenProgrammePlaysFromTimeshiftAtItsServerStart() {
        // A zone east of UTC: the timeshift start must stay the provider's (UTC) time, not local time.
        TimeZone saved = TimeZone.getDefault();
        // This zone sits five and a half hours ahead of UTC, so converting to local time would
        // change both the hour and the minute fields of the path.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            HomeActivity home = TestSupport.homeWithPlaylist(server, false);
            TestSupport.clickMenu(home, "replay");
            ReplayActivity replay = TestSupport.startNext(home, ReplayActivity.class);
            TestSupport.clickRow(replay.findViewById(R.id.channel_grid), 0);
            CatchUpActivity catchUp = TestSupport.startNext(replay, CatchUpActivity.class);
            ListView list = catchUp.findViewById(R.id.catch_up_list);
            // The listings are loaded from the server, so the test waits until rows appear.
            TestSupport.waitFor(() -> list.getChildCount() > 0);

            // Six past hours and the programme airing now, oldest first.
            assertEquals(7, list.getCount());
            // Row 2 is a past programme, and its start text is the source of the expected path.
            String start = ((CatchUpEpg) list.getAdapter().getItem(2)).getStart();
            shadowOf(list).performItemClick(2);
            // The path takes the start's first ten characters, the hour at 11 to 12 and the
            // minutes at 14 to 15, joined as date:hour-minute, with the fixed 60 before it and
            // stream 101 after it.
            String expected = "/timeshift/demo/secret/60/" + start.substring(0, 10) + ":" + start.substring(11, 13)
                    + "-" + start.substring(14, 16) + "/101.ts";
            TestSupport.waitFor(() -> server.streams.contains(expected));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void channelWithoutListingsShowsEmptyListWithoutError() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        SharedPreferenceHelper helper = new SharedPreferenceHelper(home);
        // Listings a previous channel left behind; the answer for this one replaces them.
        helper.setSharedPreferenceCatchUpModels(List.of(new Gson().fromJson(
                "{\"title\":\"\",\"start\":\"2020-01-01 10:00:00\",\"end\":\"2020-01-01 11:00:00\"}", CatchUpEpg.class)));
        // Stream 104 is Goal TV, which has no listings on the server.
        helper.setSharedPreferenceSelectedChannel(new SelectedChannel("104", "", "Goal TV", "4", "", null));
        // Cleared so that a toast from setup cannot count as one raised by this screen.
        ShadowToast.reset();

        CatchUpActivity catchUp = Robolectric.buildActivity(CatchUpActivity.class).setup().get();
        // The one stored stale entry must be replaced by the server's empty answer, not kept.
        TestSupport.waitFor(() -> helper.getSharedPreferenceCatchUpModels().isEmpty());
        assertEquals(0, ((ListView) catchUp.findViewById(R.id.catch_up_list)).getAdapter().getCount());
        // No toast and no finish: an empty answer is not treated as an error.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(catchUp.isFinishing());
    }
}

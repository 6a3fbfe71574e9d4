/*
 * Drives the home screen under Robolectric: each test builds a fresh HomeActivity, clicks menu
 * items through TestSupport.clickMenu, and then checks one of three things. These are the next
 * started intent, the dialog Robolectric saw last, or what SharedPreferenceHelper holds
 * afterwards. The class-wide ProviderServer serves the playlist URLs that the change-playlist test
 * stores before the activity starts, so the settings dialog can list them. Dialog fragments are
 * looked up by tag only after waiting, because showing them goes through the fragment manager and
 * they are not attached at once.
 */
package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.usa.revolut.activities.HomeActivity;
import tv.usa.revolut.activities.LiveActivity;
import tv.usa.revolut.activities.MovieActivity;
import tv.usa.revolut.activities.ReplayActivity;
import tv.usa.revolut.activities.SeriesActivity;
import tv.usa.revolut.activities.WebViewActivity;
import tv.usa.revolut.dialog.ChangePlaylistDlg;
import tv.usa.revolut.dialog.ExitDlg;
import tv.usa.revolut.helper.SharedPreferenceHelper;

/**
 * Home menu: it opens each screen and dialog, Back asks before exit, and Settings > Change
 * playlist loads the chosen playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * One server runs for the whole class, and every URL the tests use is built from it.
     */
    @ClassRule
    public static final ProviderServer server = new ProviderServer();

    /**
     * setup() takes the activity through create, start, resume and visible, so the menu is laid
     * out and clickable when it is returned.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so each call
     * checks the intent from the click just before it, compared by class name.
     */
    private static void assertNext(Activity from, Class<?> type) {
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        HomeActivity home = home();
        // Each click is checked before the next one. Checking only after all five clicks would
        // compare every class against the first intent still queued.
        TestSupport.clickMenu(home, "live");
        assertNext(home, LiveActivity.class);
        TestSupport.clickMenu(home, "movies");
        assertNext(home, MovieActivity.class);
        TestSupport.clickMenu(home, "series");
        assertNext(home, SeriesActivity.class);
        TestSupport.clickMenu(home, "sports_guide");
        assertNext(home, WebViewActivity.class);
        TestSupport.clickMenu(home, "replay");
        assertNext(home, ReplayActivity.class);
    }

    @Test
    public void settingsExitAndBackOpenTheirDialogs() {
        HomeActivity home = home();
        TestSupport.clickMenu(home, "settings");
        // The settings fragment is committed through the fragment manager, so the tag resolves
        // only some time after the click.
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_setting") != null);
        DialogFragment settings = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_setting");
        assertTrue(settings.getDialog().isShowing());
        settings.dismiss();

        // OK would end the process: the dialog is only checked and cancelled.
        TestSupport.clickMenu(home, "exit");
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDlg && exit.isShowing());
        // Cancel is the only button pressed, and it must close this very dialog.
        exit.findViewById(R.id.btn_cancel).performClick();
        assertFalse(exit.isShowing());

        // A true return shows Back was consumed. The dialog that follows must be a new ExitDlg,
        // not the cancelled one, and the activity must still be running.
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back instanceof ExitDlg && back != exit && back.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void changePlaylistLoadsTheChosenUrl() {
        String url = server.xtreamUrl("secret");
        // Stored before home() so the activity reads both playlists when it starts: position 0 is
        // the "other" URL and position 1 is the xtream URL.
        TestSupport.storeAppInfo(server.url("/get.php?username=other&password=other"), url);
        HomeActivity home = home();
        TestSupport.clickMenu(home, "settings");
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_setting") != null);
        DialogFragment settings = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_setting");
        ListView rows = settings.getView().findViewById(R.id.setting_list);
        // Row 3 of the settings list is the one that opens ChangePlaylistDlg, as the next
        // assertion requires.
        shadowOf(rows).performItemClick(3);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangePlaylistDlg);
        GridView playlists = dialog.findViewById(R.id.play_list);
        // Clearing earlier toasts makes the wait below pass only on the toast from this reload.
        ShadowToast.reset();
        // Builds the row view for position 1 and clicks it with position and id 1, which selects
        // the second stored playlist.
        playlists.performItemClick(playlists.getAdapter().getView(1, null, playlists), 1, 1);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(home.getString(R.string.reloaded), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        SharedPreferenceHelper helper = new SharedPreferenceHelper(home);
        // After the reload the xtream URL is the current playlist, M3U mode is off, and the
        // remembered position is 1.
        assertEquals(url, helper.getSharedPreferenceM3U());
        assertFalse(helper.getSharedPreferenceISM3U());
        assertEquals(1, helper.getSharedPreferenceLastPlaylistPosition());
    }
}

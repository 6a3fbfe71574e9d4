/*
 * Robolectric tests of the Settings dialog opened from Home's menu. Each test clicks one row of
 * the dialog's list and checks the result: the stored PIN and whether it unlocks the adult live
 * category, the auto-start preference and its label, the account dialog's texts, or which app
 * files remain after a cache delete. Tests that need a logged-in playlist load it from the shared
 * ProviderServer with TestSupport.homeWithPlaylist. The others build a bare HomeActivity. Dialogs
 * are read back through ShadowDialog.getLatestDialog, so the main looper must be idled after a
 * click before the dialog is fetched.
 */
package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import tv.usa.revolut.activities.HomeActivity;
import tv.usa.revolut.activities.LiveActivity;
import tv.usa.revolut.activities.LiveStreamActivity;
import tv.usa.revolut.helper.SharedPreferenceHelper;

/**
 * Settings, from Home > Settings. Rows: 0 parental control, 1 auto-start, 2 account, 3 change
 * playlist (tested elsewhere), 4 delete cache.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * As a JUnit ClassRule, the server wraps the whole class, so every test here shares one
     * instance.
     */
    @ClassRule
    public static final ProviderServer server = new ProviderServer();

    private static void idle() {
        // Runs the tasks already posted to the main looper, such as a dialog being shown after a
        // click, so that the next step sees their result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home > Settings: the settings list. */
    private static ListView openSettings(HomeActivity home) {
        TestSupport.clickMenu(home, "settings");
        // The settings screen is found by its fragment tag; if the tag or the cast does not match,
        // settings is null and getView throws.
        DialogFragment settings = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_setting");
        return settings.getView().findViewById(R.id.setting_list);
    }

    /** Types current, new and confirm PIN into the parental control dialog and presses Update. */
    private static void updatePin(Dialog dialog, String... pins) {
        // Idles first so the RecyclerView has laid out its rows; findViewHolderForAdapterPosition
        // gives null for a row that is not laid out.
        idle();
        RecyclerView rows = dialog.findViewById(R.id.recycler_parent);
        // The strings fill rows 0, 1, 2 in order (current, new, confirm); if fewer are passed, the
        // later fields keep their text.
        for (int i = 0; i < pins.length; i++) {
            ((EditText) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.et_parent)).setText(pins[i]);
        }
        // The click alone may post work, so the trailing idle lets the update finish before the
        // caller reads the stored PIN.
        dialog.findViewById(R.id.btn_update).performClick();
        idle();
    }

    @Test
    public void parentalControlSetsThePinLiveTvAsksFor() {
        // The playlist is loaded as Xtream (m3u false), so the live categories include the
        // provider's adult one.
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        shadowOf(openSettings(home)).performItemClick(0);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first row takes the focus and hands it to its field, where typing goes.
        RecyclerView rows = dialog.findViewById(R.id.recycler_parent);
        assertTrue(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_parent).isFocused());
        // The current PIN "0000" is the stored default, the value the next test shows stays in
        // place after a refused update.
        updatePin(dialog, "0000", "1357", "1357");

        TestSupport.clickMenu(home, "live");
        LiveActivity live = TestSupport.startNext(home, LiveActivity.class);
        // The live list is 2000, 3000, 1000, 1, 2, 3 (see XtreamLoadTest), so row 5 is category
        // "3", the one listed in Constants.xxx_categories.
        TestSupport.clickRow(live.findViewById(R.id.category_list), 5);  // XXX Adult
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.et_pin)).setText("1357");
        pin.findViewById(R.id.btn_ok).performClick();
        // If the PIN was refused, no activity was started, next is null, and this fails with a
        // NullPointerException rather than an assertion error.
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveStreamActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pinStaysUnlessCurrentIsRightAndNewIsConfirmed() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Two refused cases: a wrong current PIN (1111), and a confirmation (1358) that differs
        // from the new PIN (1357); the settings are reopened for each one.
        for (String[] pins : new String[][]{{"1111", "1357", "1357"}, {"0000", "1357", "1358"}}) {
            shadowOf(openSettings(home)).performItemClick(0);
            idle();
            updatePin(ShadowDialog.getLatestDialog(), pins);
            assertEquals("0000", new SharedPreferenceHelper(home).getSharedPreferencePinCode());
        }
    }

    @Test
    public void autoStartRowTogglesAndNamesTheNextAction() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SharedPreferenceHelper helper = new SharedPreferenceHelper(home);
        ListView settings = openSettings(home);
        // The row names the action the next click takes: while auto-start is off, it reads
        // auto_on.
        assertEquals(home.getString(R.string.auto_on), settings.getAdapter().getItem(1));

        // The checks follow the click with no idle, so the preference and the row's label must
        // both change within the click itself.
        shadowOf(settings).performItemClick(1);
        assertTrue(helper.getSharedPreferenceAutoStart());
        assertEquals(home.getString(R.string.auto_off), settings.getAdapter().getItem(1));

        shadowOf(settings).performItemClick(1);
        assertFalse(helper.getSharedPreferenceAutoStart());
        assertEquals(home.getString(R.string.auto_on), settings.getAdapter().getItem(1));
    }

    @Test
    public void accountShowsStoredMacUsernameAndDeviceKey() {
        HomeActivity home = TestSupport.homeWithPlaylist(server, false);
        // The MAC is stored after Home is built but before the account row is clicked, so the
        // dialog must read it when it opens.
        new SharedPreferenceHelper(home).setSharedPreferenceMacAddress("a1:b2:c3:d4:e5:f6");
        shadowOf(openSettings(home)).performItemClick(2);
        idle();
        Dialog account = ShadowDialog.getLatestDialog();
        assertEquals("a1:b2:c3:d4:e5:f6", ((TextView) account.findViewById(R.id.mac)).getText().toString());
        // "demo" is the username the provider's login returns, and "123456" is the device_key that
        // TestSupport.storeAppInfo stores.
        assertEquals("demo", ((TextView) account.findViewById(R.id.username)).getText().toString());
        assertEquals("123456", ((TextView) account.findViewById(R.id.txt_device)).getText().toString());
    }

    @Test
    public void deleteCacheClearsAppDataButLib() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        File cached = new File(home.getCacheDir(), "image.tmp");
        File saved = new File(home.getFilesDir(), "notes.txt");
        // The lib folder sits beside the cache folder in the app's data directory, so it needs
        // mkdirs; getCacheDir and getFilesDir create their own folders.
        File lib = new File(home.getCacheDir().getParentFile(), "lib/libplayer.so");
        lib.getParentFile().mkdirs();
        for (File file : List.of(cached, saved, lib)) {
            Files.write(file.toPath(), new byte[]{1});
        }

        // Row 4 is delete cache; the files are checked right after the click, so the deletion must
        // be synchronous.
        shadowOf(openSettings(home)).performItemClick(4);
        assertFalse(cached.exists());
        assertFalse(saved.exists());
        assertTrue(lib.exists());
    }
}

/*
 * Shows LanguageDlgFragment from a bare AppCompatActivity and checks two things. Its list must
 * show exactly Utils.getLanguageList in order, and a click must hand the row position to the
 * registered listener and remove the fragment.
 */
package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.usa.revolut.dialogFragment.LanguageDlgFragment;
import tv.usa.revolut.utils.Utils;

/**
 * Language picker: it lists Utils.getLanguageList and reports the chosen position to its
 * caller, then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageDlgTest {

    @Test
    public void listsLanguagesAndReportsChosenPosition() {
        // A plain AppCompatActivity hosts the picker, so no app screen takes part in the check.
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LanguageDlgFragment picker = new LanguageDlgFragment();
        List<Integer> chosen = new ArrayList<>();
        // Every position the picker reports is appended to chosen, so exactly one callback yields
        // a one-element list.
        picker.setOnSettingItemSelectListener(chosen::add);
        picker.show(caller.getSupportFragmentManager(), "fragment_language");
        // show() commits the transaction asynchronously; idling the main looper attaches the
        // fragment so getView() is not null below.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = picker.getView().findViewById(R.id.setting_list);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(list.getAdapter().getItem(i));
        }
        // Comparing item lists checks both the content and the order of the adapter against the
        // language list.
        assertEquals(new ArrayList<Object>(Utils.getLanguageList(caller)), shown);

        shadowOf(list).performItemClick(3);
        // The dismissal is also committed on the main looper, so the tag only stops resolving
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3), chosen);
        assertNull(caller.getSupportFragmentManager().findFragmentByTag("fragment_language"));
    }
}

/*
 * Starts MainActivity with a fixed device id and waits for the expired dialog that follows the
 * licence check. The check is that the MAC derived from the id is stored and shown along with the
 * device key from the stored app info. Reload must replace the dialog with a new instance, and
 * Exit must finish the activity.
 */
package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.usa.revolut.helper.SharedPreferenceHelper;

/**
 * Start and activation check: the launcher stores the device id and asks the licence portal, whose stand-in refuses, so
 * the Expired screen shows the MAC and the device key.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void refusedDeviceSeesExpiredScreenWithMacAndKey() {
        // The id must be set before the activity is built. The MAC is its first twelve hex digits
        // in pairs: "a1b2c3d4e5f60718" gives "a1:b2:c3:d4:e5:f6".
        TestSupport.setDeviceId("a1b2c3d4e5f60718");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The portal answer arrives asynchronously, so the expired fragment is awaited by its tag.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_expired") != null);

        SharedPreferenceHelper helper = new SharedPreferenceHelper(activity);
        assertEquals("a1:b2:c3:d4:e5:f6", helper.getSharedPreferenceMacAddress());
        DialogFragment expired = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_expired");
        TextView mac = expired.getView().findViewById(R.id.txt_mac);
        TextView device = expired.getView().findViewById(R.id.txt_device);
        assertEquals("Your Tv Mac address is: a1:b2:c3:d4:e5:f6", mac.getText().toString());
        // The device key is not fixed here; it is read back from the stored app info.
        assertEquals("Your Device Key is: " + helper.getSharedPreferenceAppInfo().getDevice_key(), device.getText().toString());

        // Reload asks the portal again and the same screen comes back.
        expired.getView().findViewById(R.id.btn_reload).performClick();
        // The old fragment may still answer the tag, so the wait needs a different instance whose
        // view exists.
        TestSupport.waitFor(() -> {
            DialogFragment again = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_expired");
            return again != null && again != expired && again.getView() != null;
        });

        DialogFragment second = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_expired");
        // Exit on the second dialog finishes the activity.
        second.getView().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}

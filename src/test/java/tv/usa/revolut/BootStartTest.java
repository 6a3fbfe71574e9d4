/*
 * Sends the boot broadcast three times to one Robolectric application and checks which activity
 * start, if any, follows. Between sends it changes the auto-start preference and the running-task
 * list.
 */
package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tv.usa.revolut.helper.SharedPreferenceHelper;

/**
 * Start on boot: the boot broadcast starts MainActivity when auto-start is on, and nothing when it is off.
 */
@RunWith(RobolectricTestRunner.class)
public class BootStartTest {

    private static void boot(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivery is queued on the main looper; idling it runs the receiver before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsMainActivityOnlyWithAutoStartOn() {
        Application app = RuntimeEnvironment.getApplication();
        boot(app);
        // With the preference never set, auto-start reads as off.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Right after boot the app has no running task of its own.
        new SharedPreferenceHelper(app).setSharedPreferenceAutoStart(true);
        boot(app);
        // getNextStartedActivity removes the intent it returns, so each check sees only the starts
        // since the last one.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A start from a receiver context needs NEW_TASK, since there is no activity task to join.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With a task of its own the app already runs, and it is not started again.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(new ActivityManager.RunningTaskInfo()));
        boot(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

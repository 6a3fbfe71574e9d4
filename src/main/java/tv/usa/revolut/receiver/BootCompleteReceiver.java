/*
 * Launches MainActivity in a new task when a broadcast arrives, but only if the stored auto-start
 * preference is on and no running task is reported. Any exception from the preference read, the
 * task query or the launch is printed and swallowed, so the receiver then returns without starting
 * anything.
 */
package tv.usa.revolut.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import tv.usa.revolut.MainActivity;
import tv.usa.revolut.helper.SharedPreferenceHelper;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!new SharedPreferenceHelper(context).getSharedPreferenceAutoStart()){
                return;
            }
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the app's own tasks are listed: one means the app already runs, so no launch.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()){
                return;
            }

            Intent i = new Intent(context, MainActivity.class);
            // A receiver's Context is not an Activity, and Android rejects starting an activity
            // from such a context unless FLAG_ACTIVITY_NEW_TASK is set.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

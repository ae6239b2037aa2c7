/*
 * Runs after the splash support check to pick the next screen. With root, it restarts
 * preference-enabled background jobs that are not already running or scheduled. It then opens the
 * intro on first start, or MainActivity with the launch extras. Without root, it shows a toast and
 * opens NoRoot.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.AppIntroductionActivity;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.NoRoot;
import com.ralrario.lspeedandroid.activities.SplashScreenActivity;
import com.ralrario.lspeedandroid.receivers.BoostReceiver;
import com.ralrario.lspeedandroid.receivers.FstrimReceiver;
import com.ralrario.lspeedandroid.receivers.GovernorTunerReceiver;
import com.ralrario.lspeedandroid.services.DozeService;

import app.core.PathConstants;
import app.util.CommonUtils;

public class SplashScreenNavigator implements Runnable {
    public final SplashScreenActivity.SupportCheckTask task;

    public SplashScreenNavigator(SplashScreenActivity.SupportCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Intent intent;
        // rootGranted comes from the task; without root, no background job is touched.
        if (task.rootGranted) {
            // Only the exact value "enabled" starts doze; a missing key reads as "default", which
            // leaves it off.
            if (!task.activity.shell.isServiceRunning(DozeService.class, task.activity) && task.activity.scriptsPrefs.getString("aggressive_doze", "default").equals("enabled")) {
                task.activity.startService(new Intent(task.activity, DozeService.class));
                // From Android O, background service starts are restricted, so the foreground
                // variant is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    task.activity.startForegroundService(new Intent(task.activity, DozeService.class));
                } else {
                    task.activity.startService(new Intent(task.activity, DozeService.class));
                }
                Log.d("SERVICE", "Aggressive doze started");
            }
            // Any value but "disabled" enables the tuner, and a missing key counts as disabled;
            // saved current_governor data is cleared first, and the interval defaults to 3.
            if (!task.activity.shell.isAlarmScheduled(GovernorTunerReceiver.class, task.activity) && !task.activity.scriptsPrefs.getString("governor_tuner", "disabled").equals("disabled")) {
                task.activity.getSharedPreferences("current_governor", Context.MODE_PRIVATE).edit().clear().apply();
                task.activity.shell.scheduleAlarm(GovernorTunerReceiver.class, task.activity, task.activity.scriptsPrefs.getInt("governor_tuner_time", 3));
                Log.d("ALARM", "Gov tuner started");
            }
            // 0 or a missing key means off; with 30 stored, the log gets "Fstrim schedule every 30
            // minutes" and the alarm is scheduled with 30.
            if (!task.activity.shell.isAlarmScheduled(FstrimReceiver.class, task.activity) && task.activity.scriptsPrefs.getInt("fstrim_scheduler", 0) != 0) {
                task.activity.shell.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.newBuilder("Fstrim schedule every ").append(task.activity.scriptsPrefs.getInt("fstrim_scheduler", 0)).append(" minutes").toString(), true, true, false);
                task.activity.shell.scheduleAlarm(FstrimReceiver.class, task.activity, task.activity.scriptsPrefs.getInt("fstrim_scheduler", 0));
                Log.d("ALARM", "FStrim Scheduler started");
            }
            // Same pattern as fstrim, under the case-sensitive key "Boost_Scheduler".
            if (!task.activity.shell.isAlarmScheduled(BoostReceiver.class, task.activity) && task.activity.scriptsPrefs.getInt("Boost_Scheduler", 0) != 0) {
                task.activity.shell.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.newBuilder("Boost schedule every ").append(task.activity.scriptsPrefs.getInt("Boost_Scheduler", 0)).append(" minutes").toString(), true, true, false);
                task.activity.shell.scheduleAlarm(BoostReceiver.class, task.activity, task.activity.scriptsPrefs.getInt("Boost_Scheduler", 0));
                Log.d("ALARM", "Boost Scheduler started");
            }

            // With no stored first_start flag the intro is chosen; extras are forwarded only to
            // MainActivity.
            if (task.activity.appPrefs.getBoolean("first_start", true)) {
                intent = new Intent(task.activity, AppIntroductionActivity.class);
            } else {
                intent = new Intent(task.activity, MainActivity.class);
                Bundle extras = task.activity.getIntent().getExtras();
                // getExtras() is null when the launch intent carried none.
                if (extras != null) {
                    intent.putExtras(extras);
                }
            }
        } else {
            Toast.makeText(task.activity, task.activity.getString(R.string.pop_req_root), Toast.LENGTH_SHORT).show();
            intent = new Intent(task.activity, NoRoot.class);
        }
        // Every branch ends here, and finishing drops the splash from the back stack.
        SplashScreenActivity.startActivityWithAnimation(task.activity, intent, true);
        task.activity.finish();
    }
}

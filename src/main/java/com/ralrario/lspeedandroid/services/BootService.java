/*
 * Runs a one-shot background job when the service is started: it holds a partial wake lock, shows
 * a foreground progress notification, counts down a configurable delay and then, if root is
 * granted, replays every entry stored in the "act_scripts" preferences through the tweak handlers.
 * The static running flag is shared with the nested NotificationActionService, whose "cancel"
 * action clears it to abort the countdown and whose "stop" action stops this service. Work happens
 * in an AsyncTask: doInBackground counts down and applies settings, and onPostExecute reports a
 * cancelled run, releases the wake lock and leaves foreground while keeping the notification.
 */
package com.ralrario.lspeedandroid.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.receivers.BoostReceiver;
import com.ralrario.lspeedandroid.receivers.FstrimReceiver;
import com.ralrario.lspeedandroid.receivers.GovernorTunerReceiver;

import androidx.core.app.NotificationCompat;

import app.helper.DialogUtils;
import app.ui.tweaks.GpuTunerFragment;
import app.ui.tweaks.BatteryFragment;
import app.ui.tweaks.MainTweaksFragment;
import app.ui.tweaks.EntropyFragment;
import app.ui.tweaks.DisplayFragment;
import app.ui.tweaks.IoBlocksFragment;
import app.ui.tweaks.ForegroundAppsFragment;
import app.ui.tweaks.FstrimFragment;
import app.ui.tweaks.GovernorTunerFragment;
import app.core.PathConstants;
import app.core.ShellSession;
import app.core.SystemTweaker;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BootService extends Service {

    /**
     * Shared across threads and services: reset to true on each start, cleared by the
     * notification's cancel action or by a refused root request, and checked on every countdown
     * tick and before the apply phase.
     */
    public static boolean running = true;
    public WakeLock wakeLock;
    public PowerManager powerManager;
    /**
     * Set from the stored delay option in onStartCommand; an option outside 0 to 5 leaves the
     * previous value, which is 0 on a fresh instance.
     */
    public int bootDelaySeconds;
    public SystemTweaker tweaks = new SystemTweaker();
    /**
     * Opened only during the apply phase and closed at its end; onDestroy passes it to
     * closeSession again.
     */
    public ShellSession shell;

    /**
     * One tag is shared by the service, the nested action service and the background task, so
     * their log lines can be filtered together.
     */
    public static String getTag() {
        return "L Speed boot service";
    }

    /**
     * Receives the PendingIntents built in onStartCommand. "cancel" only clears the flag, so the
     * countdown stops at its next check. "stop" is the delete intent of the final notification, so
     * dismissing it stops BootService.
     */
    public static class NotificationActionService extends IntentService {
        public NotificationActionService() {
            super(NotificationActionService.class.getSimpleName());
        }

        @Override
        public void onHandleIntent(Intent intent) {
            // A null action matches neither branch and does nothing.
            String action = intent.getAction();
            if (action != null)
                if (action.equals("cancel")) {
                    running = false;
                    Log.d(getTag(), "Execution canceled");
                }

            if (action != null)
                if (action.equals("stop")) {
                    Log.d(getTag(), "Service stopped");
                    stopService(new Intent(this, BootService.class));
                }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(getTag(), "onBind called, returning null");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(getTag(), "onCreate called, service created");
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(getTag(), "onDestroy called, service destroyed");
        releaseWakeLock(wakeLock);
        DialogUtils.closeSession(shell);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(getTag(), "onStartCommand called, service started");
        // A run cancelled earlier in this process must not stop this one.
        running = true;

        // Fetched again here, since each start creates a new wake lock from it.
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running through the countdown and shell work with the
        // screen off; the 10 minute timeout (600000 ms) bounds it if the lock is never released.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.ralrario.lspeedandroid:apply_on_boot_wakelock");
        Log.i(getTag(), "Acquiring applying on boot wakelock");
        wakeLock.acquire(10*60*1000L /*10 minutes*/);

        SharedPreferences appPrefs = getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        SharedPreferences actScripts = getSharedPreferences("act_scripts", Context.MODE_PRIVATE);

        // When no option is stored, option 2 applies, which gives a 10 second delay.
        final int bootDelayState = appPrefs.getInt("boot_service_delay", 2);

        // Paths must be set before the background task reads PathConstants.mainLogFile and
        // lmkMinfreePath.
        PathConstants.initPaths(getFilesDir());

        // Map the stored delay option to a delay in seconds
        if (bootDelayState == 0) {
            // Example: option 3 gives 20 seconds, which becomes 21 one-second countdown ticks
            // below.
            bootDelaySeconds = 0;
        } else if (bootDelayState == 1) {
            bootDelaySeconds = 5;
        } else if (bootDelayState == 2) {
            bootDelaySeconds = 10;
        } else if (bootDelayState == 3) {
            bootDelaySeconds = 20;
        } else if (bootDelayState == 4) {
            bootDelaySeconds = 30;
        } else if (bootDelayState == 5) {
            bootDelaySeconds = 60;
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "boot_service");
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final PendingIntent mainActivityIntent = PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage("com.ralrario.lspeedandroid"), PendingIntent.FLAG_UPDATE_CURRENT);
        // Both button intents share request code 1 and target, but their actions differ, so they
        // resolve to two separate PendingIntents; FLAG_ONE_SHOT lets each fire once.
        final PendingIntent cancelButtonIntent = PendingIntent.getService(this, 1, new Intent(this, NotificationActionService.class)
                .setAction("cancel"), PendingIntent.FLAG_ONE_SHOT);
        final PendingIntent stopButtonIntent = PendingIntent.getService(this, 1, new Intent(this, NotificationActionService.class)
                .setAction("stop"), PendingIntent.FLAG_ONE_SHOT);

        // On API 26 and later a notification needs its channel, so the channel is created before
        // startForeground posts on "boot_service".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel bootServiceChannel = new NotificationChannel("boot_service", "Boot", NotificationManager.IMPORTANCE_LOW);
            bootServiceChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (nm != null)
                nm.createNotificationChannel(bootServiceChannel);
        }

        builder.setContentTitle(getString(R.string.please_wait));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setColor(getResources().getColor(R.color.light_color_accent));
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // Indeterminate bar until the countdown begins showing real progress.
        builder.setProgress(0, 0, true);
        builder.setOngoing(true);
        // Every later nm.notify uses id 1 as well, so each update replaces this foreground
        // notification instead of adding one.
        startForeground(1, builder.build());

        // Snapshot of every stored setting: key is the preference name, value its chosen setting.
        Map<String, ?> prefsList = actScripts.getAll();

        // With nothing stored, the else branch reports "nothing to execute" without asking for
        // root.
        if (!actScripts.getAll().isEmpty()) {

            new AsyncTask<Void, Void, Void>() {
                @SuppressLint("RestrictedApi")
                @Override
                public Void doInBackground(Void... voids) {
                    Log.d(BootService.getTag(), "Performing doInBackground, Async");

                    try
                    {
                        // Short pause before the cancel button is added to the notification.
                        TimeUnit.MILLISECONDS.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    builder.addAction(0, getString(R.string.cancel), cancelButtonIntent);
                    if (nm != null)
                        nm.notify(1, builder.build());
                    // Runs bootDelaySeconds + 1 times, showing the remaining seconds. Example with
                    // delay 5: i goes 5 to 0 and the bar shows 0/5 up to 5/5. Once cancelled, the
                    // remaining ticks skip the sleep and only re-post the notification, so the
                    // loop ends at once.
                    for (int i = bootDelaySeconds; i >= 0; i--) {
                        if (running) {
                            builder.setContentText(getString(R.string.on_boot_time, i));
                            builder.setProgress(bootDelaySeconds, bootDelaySeconds - i, false);
                            try
                            {
                                TimeUnit.MILLISECONDS.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (nm != null)
                            nm.notify(1, builder.build());
                    }

                    // A cancelled countdown skips root and the apply phase; onPostExecute then
                    // shows the cancelled state.
                    if (running) {
                        if (DialogUtils.requestRoot(true)) {

                            builder.setContentText(getString(R.string.on_boot_executing));
                            builder.setProgress(0, 0, true);
                            // mActions is a restricted field, hence the SuppressLint; clearing it
                            // removes the cancel button, because the flag is no longer checked
                            // once applying starts.
                            builder.mActions.clear();
                            if (nm != null)
                                nm.notify(1, builder.build());

                            try
                            {
                                TimeUnit.MILLISECONDS.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            shell = DialogUtils.openSession(true);
                            // Deleting and recreating the log with mode 644 gives this run an
                            // empty log; the scheduler messages below are written into it.
                            tweaks.deleteDirectory(PathConstants.mainLogFile, shell);
                            tweaks.createFileWithMode(PathConstants.mainLogFile, 644, "", shell);

                            int i = 0;
                            for (Map.Entry<String, ?> entry : prefsList.entrySet()) {

                                // Shows progress before each entry is applied. Example with 4
                                // entries: 0/4, 1/4, 2/4, 3/4; the bar never reaches 4/4 and is
                                // cleared when the run finishes.
                                builder.setProgress(prefsList.size(), i++, false);
                                if (nm != null)
                                    nm.notify(1, builder.build());

                                // First tries the key joined with its value, e.g. key "x" with
                                // value true gives "x_true", so handlers can match a particular
                                // choice; the bare key is tried only if no handler accepted the
                                // joined form.
                                if (applyPreference(BootService.this, entry.getKey() + "_" + entry.getValue().toString(), BootService.this) || applyPreference(BootService.this, entry.getKey(), BootService.this))
                                    Log.d(BootService.getTag(), new StringBuilder("executed:").append(entry.getKey()).append("_").append(entry.getValue().toString()).toString());

                                // These two keys carry a free value, so they are also written
                                // directly, whatever the handlers returned.
                                if (entry.getKey().equals("wifi_supplicant_scan_interval"))
                                    tweaks.setSupplicantScanInterval(entry.getValue().toString(), shell);

                                if (entry.getKey().equals("minfree"))
                                    tweaks.writeTextFileAsRoot(PathConstants.lmkMinfreePath, entry.getValue().toString(), false, shell, false);
                            }

                            // Starts the doze service only if it is not already running and the
                            // setting is exactly "enabled"; API 26 and later need
                            // startForegroundService for a background start.
                            if (!tweaks.isServiceRunning(DozeService.class, BootService.this) && actScripts.getString("aggressive_doze", "default").equals("enabled")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                    startForegroundService(new Intent(BootService.this, DozeService.class));
                                else
                                    startService(new Intent(BootService.this, DozeService.class));
                                Log.d(getTag(), "Aggressive doze service started");
                            }
                            // Any governor tuner value other than "disabled" enables it; the
                            // "current_governor" preferences are cleared before the alarm is
                            // scheduled, with a default interval of 3.
                            if (!tweaks.isAlarmScheduled(GovernorTunerReceiver.class, BootService.this) && !actScripts.getString("governor_tuner", "disabled").equals("disabled")) {
                                getSharedPreferences("current_governor", Context.MODE_PRIVATE).edit().clear().apply();
                                tweaks.scheduleAlarm(GovernorTunerReceiver.class, BootService.this, actScripts.getInt("governor_tuner_time", 3));
                                Log.d(getTag(), "Gov tuner alarm started");
                            }
                            // An interval of 0 means the fstrim scheduler is off; the same rule
                            // holds for Boost_Scheduler below.
                            if (!tweaks.isAlarmScheduled(FstrimReceiver.class, BootService.this) && actScripts.getInt("fstrim_scheduler", 0) != 0) {
                                tweaks.writeTextFileAsRoot(PathConstants.mainLogFile, new StringBuilder("FStrim schedule every ").append(actScripts.getInt("fstrim_scheduler", 0)).append(" minutes").toString(), true, shell, false);
                                tweaks.scheduleAlarm(FstrimReceiver.class, BootService.this, actScripts.getInt("fstrim_scheduler", 0));
                                Log.d(getTag(), "FStrim Scheduler alarm started");
                            }
                            if (!tweaks.isAlarmScheduled(BoostReceiver.class, BootService.this) && actScripts.getInt("Boost_Scheduler", 0) != 0) {
                                tweaks.writeTextFileAsRoot(PathConstants.mainLogFile, new StringBuilder("Boost schedule every ").append(actScripts.getInt("Boost_Scheduler", 0)).append(" minutes").toString(), true, shell, false);
                                tweaks.scheduleAlarm(BoostReceiver.class, BootService.this, actScripts.getInt("Boost_Scheduler", 0));
                                Log.d(getTag(), "Boost Scheduler alarm started");
                            }

                            DialogUtils.closeSession(shell);
                            try
                            {
                                TimeUnit.MILLISECONDS.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // The finished notification is not ongoing, so the user can swipe it
                            // away, which fires the stop intent; tapping it opens the app.
                            builder.setContentTitle(getString(R.string.on_boot_finished));
                            builder.setContentText(getString(R.string.tap_to_open_app));
                            builder.setProgress(0, 0, false);
                            builder.setContentIntent(mainActivityIntent);
                            builder.setDeleteIntent(stopButtonIntent);
                            builder.setOngoing(false);
                            if (nm != null)
                                nm.notify(1, builder.build());
                        } else {
                            // A refused root request is recorded as a cancellation, so
                            // onPostExecute shows the cancelled notification.
                            setRunning(false);
                        }
                    }
                    return null;
                }

                @SuppressLint("RestrictedApi")
                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    Log.d(BootService.getTag(), "Performing onPostExecute, Async");

                    // Runs on the main thread after doInBackground, so this two-second pause
                    // delays the UI thread before the cancelled state is shown.
                    if (!running) {
                        try
                        {
                            TimeUnit.MILLISECONDS.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        builder.setContentTitle(getString(R.string.on_boot_cancelled));
                        builder.setContentText(getString(R.string.tap_to_open_app));
                        builder.setProgress(0, 0, false);
                        builder.setContentIntent(mainActivityIntent);
                        builder.setDeleteIntent(stopButtonIntent);
                        builder.setOngoing(false);
                        builder.mActions.clear();
                        if (nm != null)
                            nm.notify(1, builder.build());
                    }
                    // stopForeground(false) drops foreground status but leaves the last
                    // notification visible.
                    releaseWakeLock(wakeLock);
                    stopForeground(false);
                    Log.i(getTag(), "Stop foreground service");
                }
            }.execute();
        } else {

            // This branch runs in onStartCommand itself, on the main thread, so the pause happens
            // there.
            try
            {
                TimeUnit.MILLISECONDS.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            builder.setContentTitle(getString(R.string.on_boot_nothing_to_execute));
            builder.setProgress(0, 0, false);
            builder.setContentText(getString(R.string.tap_to_open_app));
            builder.setContentIntent(mainActivityIntent);
            builder.setDeleteIntent(stopButtonIntent);
            builder.setOngoing(false);
            if (nm != null)
                nm.notify(1, builder.build());
            releaseWakeLock(wakeLock);
            stopForeground(false);
            Log.i(getTag(), "Stop foreground service");
        }

        // The job runs once per start request; the system does not recreate the service after
        // killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(getTag(), "onTaskRemoved called");
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setRunning(boolean running) {
        return BootService.running = running;
    }

    /**
     * Static entry point that delegates to the given instance's applySetting.
     */
    public static boolean applyPreference(BootService boot, String key, Context context) {
        return boot.applySetting(key, context);
    }

    // Returns true if any of the tweak handlers applied the given key
    public final boolean applySetting(String key, Context context) {
        boolean prefApplied = false;

        try {
            // Handlers are tried in the listed order and || stops at the first that returns true.
            // An exception from any handler is logged and the method returns false, so the caller
            // then tries its next form of the key.
            if (BatteryFragment.applyTweakSetting(key, context) ||
                    GovernorTunerFragment.applyPreferenceChange(key, context) ||
                    GpuTunerFragment.applyGpuTweak(key, context) ||
                    EntropyFragment.applyEntropyScript(key, context) ||
                    FstrimFragment.restoreOnBoot(key) ||
                    IoBlocksFragment.runTweak(key, context) ||
                    DisplayFragment.applyTweakByKey(key, context) ||
                    MainTweaksFragment.runTweakScript(key, context) ||
                    ForegroundAppsFragment.executeTweak(key, context)
            ) {
                prefApplied = true;
            }
        } catch (Exception e) {
            Log.e(getTag(), "Applying " + key + " failed", e);
        }

        return prefApplied;
    }

    /**
     * Called from onPostExecute, the no-work branch and onDestroy; the null and isHeld checks
     * prevent releasing a lock that was never created, has already been released, or has timed
     * out, since releasing an unheld wake lock throws.
     */
    public final void releaseWakeLock(WakeLock wakeLock) {
        if (wakeLock != null)
            if (wakeLock.isHeld()) {
                Log.i(getTag(), "Disabling wakelock");
                wakeLock.release();
                Log.i(getTag(), "Wakelock disabled");
            }
    }
}

/*
 * Keeps a foreground service alive that pushes the device into Doze with root shell dumpsys
 * commands and brings it back out. onCreate registers one receiver for screen, charger and
 * idle-mode broadcasts, and onStartCommand posts a minimum-priority notification. Each broadcast
 * reloads two switches from an XML file and sets this process's oom_score_adj. It then either
 * leaves Doze at once or schedules enterDoze on a Timer after the lock-screen timeout, while a
 * partial wake lock keeps the CPU running. The receiver, Timer, wake lock, settings flags and
 * shell sessions are fields shared between broadcasts and the Timer thread.
 */
package com.ralrario.lspeedandroid.services;

import static android.content.Intent.ACTION_POWER_CONNECTED;
import static android.content.Intent.ACTION_POWER_DISCONNECTED;
import static android.content.Intent.ACTION_SCREEN_OFF;
import static android.content.Intent.ACTION_SCREEN_ON;
import static android.os.PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ralrario.lspeedandroid.R;

import app.core.PathConstants;
import app.core.PermissionHelper;
import app.core.ShellSession;
import app.core.SystemTweaker;

import app.helper.DialogUtils;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class DozeService extends Service {

    /// Variables
    public SystemTweaker dozeUtils = new SystemTweaker();
    public PermissionHelper permissionHelper = new PermissionHelper();
    /**
     * onReceive, reloadSettings and exitDoze each open a session into this field before use, and
     * it is closed after each use; idleSession only serves the dumpsys read in getIdleState.
     */
    public ShellSession session, idleSession;
    public DozeReceiver screenReceiver;
    public PowerManager powerManager;
    /**
     * Each scheduling branch replaces this field. A Timer task releases whatever lock the field
     * holds when the task fires, and onDestroy releases the last one.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * A cancelled Timer rejects new tasks, so each branch that schedules builds a fresh one after
     * cancelling. Branches that only cancel leave a dead Timer until the next schedule.
     */
    public Timer timer;

    /**
     * Both flags are refreshed by reloadSettings on every broadcast and stay false until the first
     * broadcast arrives.
     */
    public boolean disableWhenCharging;
    public boolean disableMotionDetection;

    public String logTag = "L Speed doze service";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "onCreate called, service created");

        screenReceiver = new DozeReceiver();
        timer = new Timer();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCREEN_ON);
        filter.addAction(ACTION_SCREEN_OFF);
        filter.addAction(ACTION_POWER_CONNECTED);
        filter.addAction(ACTION_POWER_DISCONNECTED);
        filter.addAction(ACTION_DEVICE_IDLE_MODE_CHANGED);
        // The light-idle broadcast exists only from API 24 and is added by its action string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            filter.addAction("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED");
        }

        // Screen on and off broadcasts reach only receivers registered at runtime, so this
        // receiver must be registered here rather than in the manifest.
        registerReceiver(screenReceiver, filter);

        // The grant runs once through a root session and only when the permission is missing. The
        // session is closed straight away, and onReceive reopens the field later.
        if (!permissionHelper.hasDumpPermission(this)) {
            session = DialogUtils.openSession(true);
            permissionHelper.grantPermissions(session, new String[]{android.Manifest.permission.DUMP});
            DialogUtils.closeSession(session);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy called, service destroyed");

        // A delayed Doze entry is dropped, and Doze is left before the wake lock is released and
        // the receiver unregistered, so forced idle does not outlive the service.
        timer.cancel();
        exitDoze(this);

        DialogUtils.closeSession(session);
        DialogUtils.closeSession(idleSession);

        releaseWakeLock(wakeLock);

        unregisterReceiver(screenReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "onStartCommand called, service started");

        CharSequence name = getString(R.string.aggressive_doze);
        String CHANNEL_ID = "doze_service";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

        NotificationManager notificationMgr = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens the app's launch activity.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage("com.ralrario.lspeedandroid"), PendingIntent.FLAG_UPDATE_CURRENT);

        // From API 26 a notification needs its channel to exist. Creating a channel that already
        // exists again on each start leaves it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            if (notificationMgr != null) {
                notificationMgr.createNotificationChannel(notificationChannel);
            }
        }

        notificationBuilder.setContentTitle(getString(R.string.l_speed_is_running))
                .setContentText(getString(R.string.tap_to_open_app))
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setColor(getResources().getColor(R.color.light_color_accent))
                .setContentIntent(pIntent)
                .setOngoing(false);

        Notification notification = notificationBuilder.build();

        // Id 2 differs from the id 4 used by ExecutorService, so the two notifications do not
        // replace each other.
        startForeground(2, notification);

        // START_STICKY asks the system to recreate the service after its process is killed, which
        // runs onCreate again and re-registers the receiver.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(logTag, "onBind called, returning null");
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(logTag, "onTaskRemoved called");
    }

    /**
     * Release wakelock.
     */
    public final void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        // Both checks are needed. The field is null before the first scheduled entry, and a lock
        // acquired with a timeout may already have lapsed; releasing a lock that is not held
        // throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            Log.i(logTag, "Disabling wakelock");
            wakeLock.release();
            Log.i(logTag, "Wakelock disabled");
        }
    }

    /**
     * Get device idle state.
     */
    public final String getIdleState() {
        // Stays empty when no listed mState value appears. Callers compare against ACTIVE or IDLE,
        // so an empty result counts as neither.
        String IDLE_MODE = "";

        idleSession = DialogUtils.openUserSession(true);
        String dumpsys = dozeUtils.runShellCommand("dumpsys deviceidle", false, idleSession);
        DialogUtils.closeSession(idleSession);

        // Order matters because contains also matches longer values. "mState=IDLE" is also found
        // inside "mState=IDLE_PENDING" and "mState=IDLE_MAINTENANCE", so those two are tested
        // first. For example, output holding mState=IDLE_MAINTENANCE stops at that branch and
        // never reaches IDLE.
        if (dumpsys.contains("mState=ACTIVE")) {
            IDLE_MODE = "ACTIVE";
        } else if (dumpsys.contains("mState=INACTIVE")) {
            IDLE_MODE = "INACTIVE";
        } else if (dumpsys.contains("mState=IDLE_PENDING")) {
            IDLE_MODE = "IDLE_PENDING";
        } else if (dumpsys.contains("mState=SENSING")) {
            IDLE_MODE = "SENSING";
        } else if (dumpsys.contains("mState=LOCATING")) {
            IDLE_MODE = "LOCATING";
        } else if (dumpsys.contains("mState=IDLE_MAINTENANCE")) {
            IDLE_MODE = "IDLE_MAINTENANCE";
        } else if (dumpsys.contains("mState=IDLE")) {
            IDLE_MODE = "IDLE";
        } else if (dumpsys.contains("mState=PRE_IDLE")) {
            IDLE_MODE = "PRE_IDLE";
        } else if (dumpsys.contains("mState=WAITING_FOR_NETWORK")) {
            IDLE_MODE = "WAITING_FOR_NETWORK";
        } else if (dumpsys.contains("mState=OVERRIDE")) {
            IDLE_MODE = "OVERRIDE";
        }

        return IDLE_MODE;
    }

    /**
     * Enter Doze.
     */
    public final void enterDoze(Context context) {
        // Its own session: this runs on the Timer thread while broadcasts use the field.
        ShellSession session = DialogUtils.openSession(true);
        // API 24 and up take the all and deep arguments, and API 23 uses the plain forms. In both
        // cases the controller is disabled and re-enabled before being forced idle.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            dozeUtils.runShellCommand("dumpsys deviceidle disable all", false, session);
            dozeUtils.runShellCommand("dumpsys deviceidle enable all", false, session);
            dozeUtils.runShellCommand("dumpsys deviceidle force-idle deep", false, session);
        } else {
            dozeUtils.runShellCommand("dumpsys deviceidle disable", false, session);
            dozeUtils.runShellCommand("dumpsys deviceidle enable", false, session);
            dozeUtils.runShellCommand("dumpsys deviceidle force-idle", false, session);
        }

        // Sensors are restricted only when motion detection is switched off in settings and the
        // app may write settings. This is the same condition exitDoze checks before re-enabling
        // them.
        if (disableMotionDetection && permissionHelper.canWriteSettings(context)) {
            dozeUtils.runShellCommand("dumpsys sensorservice restrict com.android.server.display", false, session);
        }

        DialogUtils.closeSession(session);
        Log.d(logTag, "Entering Doze mode");
    }

    /**
     * Exit Doze.
     */
    public final void exitDoze(Context context) {
        // Reopens the shared session field, replacing whatever handle it held.
        session = DialogUtils.openSession(true);
        // On API 24 and up forced idle is lifted with unforce. On API 23 the idle state machine is
        // stepped instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            dozeUtils.runShellCommand("dumpsys deviceidle unforce", false, session);
        } else {
            dozeUtils.runShellCommand("dumpsys deviceidle step", false, session);
        }

        // This block blocks the calling thread for about 600 ms: one 200 ms auto-rotate toggle,
        // the 200 ms pause, then one 200 ms brightness toggle. When called from onReceive, that
        // thread is the main thread.
        if (disableMotionDetection && permissionHelper.canWriteSettings(context)) {
            /*
             * Enable sensors
             */
            dozeUtils.runShellCommand("dumpsys sensorservice enable", false, session);

            /*
             * Toggle auto-rotate back and forth
             */
            if (dozeUtils.isAutoRotateEnabled(context)) {
                dozeUtils.setAutoRotate(context, false);
                try {
                    TimeUnit.MILLISECONDS.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dozeUtils.setAutoRotate(context, true);
            }

            // The two checks give exactly one round trip. If auto-rotate started on, the first
            // block turns it off and back on, and this check then sees it on and skips. If it
            // started off, only this block runs, turning it on and back off.
            if (!dozeUtils.isAutoRotateEnabled(context)) {
                dozeUtils.setAutoRotate(context, true);
                try {
                    TimeUnit.MILLISECONDS.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dozeUtils.setAutoRotate(context, false);
            }

            /*
             * Toggle brightness mode back and forth
             */
            try {
                // This pause separates the auto-rotate toggle from the brightness toggle.
                TimeUnit.MILLISECONDS.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Brightness mode is flipped and restored the same way. Starting at 1 gives 1→0→1, and
            // the check below then sees 1 and skips. Starting at 0, only the block below runs,
            // giving 0→1→0.
            if (dozeUtils.getBrightnessMode(context) == 1) {
                dozeUtils.setBrightnessMode(0, context);
                try {
                    TimeUnit.MILLISECONDS.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dozeUtils.setBrightnessMode(1, context);
            }

            if (dozeUtils.getBrightnessMode(context) == 0) {
                dozeUtils.setBrightnessMode(1, context);
                try {
                    TimeUnit.MILLISECONDS.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dozeUtils.setBrightnessMode(0, context);
            }
        }

        DialogUtils.closeSession(session);
        Log.d(logTag, "Exiting Doze mode");
    }

    /**
     *
     * DozeService receiver
     *
     */
    public class DozeReceiver extends BroadcastReceiver {

        /**
         * Holds this process's id, which builds the /proc path whose oom_score_adj is written on
         * every broadcast.
         */
        public int pid;

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Paths are set up before procDir and actScriptsXml are read below.
            PathConstants.initPaths(context.getFilesDir());

            // Getting screen timeout constant
            final int LOCK_SCREEN_TIMEOUT = dozeUtils.getLockScreenTimeout(context);

            // Getting app pid
            pid = Process.myPid();

            // The session is opened into the shared field before reloadSettings, which reads
            // through it. Every branch below closes it after its root write.
            session = DialogUtils.openSession(true);

            /*
             *
             * Reload xml document and update ALL settings
             *
             */
            reloadSettings();

            if (ACTION_SCREEN_ON.equals(intent.getAction())) {
                Log.d(logTag, "Screen ON");

                // -1000 is the lowest oom_score_adj value, which exempts this process from the
                // kernel's out-of-memory killer.
                dozeUtils.writeTextFileAsRoot(PathConstants.procDir + "/" + pid + "/oom_score_adj", "-1000", false, session, false);
                DialogUtils.closeSession(session);

                releaseWakeLock(wakeLock);
                // Drops any pending delayed Doze entry. No new Timer is made here because the next
                // scheduling branch builds one.
                timer.cancel();

                String idleState = getIdleState();

                // Any state other than ACTIVE, including an empty result, leads to exitDoze.
                if (!idleState.equals("ACTIVE")) {
                    exitDoze(context);
                }

            } else if (ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.d(logTag, "Screen OFF");

                dozeUtils.writeTextFileAsRoot(PathConstants.procDir + "/" + pid + "/oom_score_adj", "-1000", false, session, false);
                DialogUtils.closeSession(session);

                // Doze is skipped when disable-when-charging is on and the device is charging, or
                // during an active call. Otherwise it is entered once the lock-screen timeout has
                // passed.
                if (disableWhenCharging && dozeUtils.isCharging(context)) {
                    Log.i(logTag, "Disable when charging enabled, skip entering Doze");
                } else if (dozeUtils.isAudioModeActive(context) && dozeUtils.isInCall(context)) {
                    Log.i(logTag, "User in phone call, skip entering Doze");
                } else {
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.ralrario.lspeedandroid:enter_doze_wakelock");
                    Log.i(logTag, "Acquiring EnterDozeWakelock");
                    // The lock outlasts the delay by 5 s so the CPU stays awake until the task
                    // runs. With a 30000 ms timeout the lock lasts 35000 ms, the task fires at
                    // 30000 ms, and the task then releases the lock.
                    wakeLock.acquire(LOCK_SCREEN_TIMEOUT + 5000);

                    // A delayed entry still pending is dropped, so only the new one can fire.
                    timer.cancel();
                    timer = new Timer();

                    Log.d(logTag, "Delaying doze for " + LOCK_SCREEN_TIMEOUT + "ms");
                    // The task runs on the Timer thread, and enterDoze opens its own session
                    // there. The receiver's context is captured for the later call.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            enterDozeNow(DozeService.this, context);
                            releaseWakeLock(wakeLock);
                        }
                    }, LOCK_SCREEN_TIMEOUT);
                }
            } else if (Objects.equals(intent.getAction(), ACTION_POWER_CONNECTED)) {
                Log.d(logTag, "Charger connected");

                dozeUtils.writeTextFileAsRoot(PathConstants.procDir + "/" + pid + "/oom_score_adj", "-1000", false, session, false);
                DialogUtils.closeSession(session);

                // A pending Doze entry is dropped only when Doze is to stay off while charging.
                if (disableWhenCharging) {
                    releaseWakeLock(wakeLock);
                    timer.cancel();
                }

                // Doze is left only when disable-when-charging is on. It is left unless the state
                // is not IDLE and a display is on. For example, IDLE with the screen on, or any
                // state with every display off, leads to exitDoze.
                String idleState = getIdleState();

                if (!idleState.equals("IDLE") && dozeUtils.isAnyDisplayOn(context)) {
                    // Screen ON
                } else {
                    if (disableWhenCharging) {
                        exitDoze(context);
                    }
                }

            } else if (Objects.equals(intent.getAction(), ACTION_POWER_DISCONNECTED)) {
                Log.d(logTag, "Charger disconnected");

                dozeUtils.writeTextFileAsRoot(PathConstants.procDir + "/" + pid + "/oom_score_adj", "-1000", false, session, false);
                DialogUtils.closeSession(session);

                // Unplugging does not consult disableWhenCharging. Doze is scheduled whenever no
                // call is active and every display is off.
                if (dozeUtils.isAudioModeActive(context) && dozeUtils.isInCall(context)) {
                    Log.i(logTag, "User in phone call, skip entering Doze");
                } else if (dozeUtils.isAnyDisplayOn(context)) {
                    // Screen ON
                } else {
                    // Uses the same LOCK_SCREEN_TIMEOUT plus 5 s lifetime as the screen-off
                    // branch.
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.ralrario.lspeedandroid:enterdozewakelock");
                    Log.i(logTag, "Acquiring EnterDozeWakelock");
                    wakeLock.acquire(LOCK_SCREEN_TIMEOUT + 5000);

                    // A delayed entry still pending is dropped, so only the new one can fire.
                    timer.cancel();
                    timer = new Timer();

                    Log.d(logTag, "Delaying doze for " + LOCK_SCREEN_TIMEOUT + "ms");
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            enterDozeNow(DozeService.this, context);
                            releaseWakeLock(wakeLock);
                        }
                    }, LOCK_SCREEN_TIMEOUT);

                }

            } else if (Objects.equals(intent.getAction(), ACTION_DEVICE_IDLE_MODE_CHANGED)) {
                Log.d(logTag, "Device received ACTION_DEVICE_IDLE_MODE_CHANGED broadcast");
                // getIdleState runs twice in this branch, and each call opens and closes its own
                // shell session.
                Log.d(logTag, "IDLE_MODE: " + getIdleState());

                dozeUtils.writeTextFileAsRoot(PathConstants.procDir + "/" + pid + "/oom_score_adj", "-1000", false, session, false);
                DialogUtils.closeSession(session);

                // Only a maintenance window with every display off is acted on. The device is
                // forced back into Doze 60 s later, under a wake lock lasting 65 s.
                if (dozeUtils.isAnyDisplayOn(context)) {
                    // Screen ON
                } else if (getIdleState().equals("IDLE_MAINTENANCE")) {
                    Log.d(logTag, "Device exited Doze for maintenance");

                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.ralrario.lspeedandroid:enterdozewakelock");
                    Log.i(logTag, "Acquiring IdleMaintenanceWakelock");
                    wakeLock.acquire(60 * 1000 + 5000);

                    // A delayed entry still pending is dropped, so only the new one can fire.
                    timer.cancel();
                    timer = new Timer();

                    Log.d(logTag, "Idle maintenance will last for 1 minute");
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            enterDozeNow(DozeService.this, context);
                            releaseWakeLock(wakeLock);
                        }
                    }, 60 * 1000);
                }
            } else if (Objects.equals(intent.getAction(), "android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")) {
                // Light-idle changes are only logged, and the oom_score_adj value is written
                // again.
                Log.d(logTag, "Device received LIGHT_DEVICE_IDLE_MODE_CHANGED broadcast");
                Log.d(logTag, "LIGHT_IDLE_MODE: " + getIdleState());

                dozeUtils.writeTextFileAsRoot(PathConstants.procDir + "/" + pid + "/oom_score_adj", "-1000", false, session, false);
                DialogUtils.closeSession(session);
            }
        }


        /**
         * Reload Doze settings
         */
        private void reloadSettings() {
            Log.d(logTag, "reloadSettings called, reloading service settings");
            // Each switch is true only when the exact enabled string element appears in the file;
            // any other value leaves it false.
            disableWhenCharging = dozeUtils.readFileAsRoot(PathConstants.actScriptsXml, DozeService.this.session, false).contains("<string name=\"disable_when_charging\">enabled</string>");
            disableMotionDetection = dozeUtils.readFileAsRoot(PathConstants.actScriptsXml, DozeService.this.session, false).contains("<string name=\"disable_motion_detection\">enabled</string>");
        }
    }

    /**
     * Static bridge the Timer tasks use to call enterDoze on this service instance.
     */
    public static void enterDozeNow(DozeService dozeService, Context context) {
        dozeService.enterDoze(context);
    }
}

/*
 * Applies one tweak per start, named by the intent's "tweak" extra, as a short-lived foreground
 * service that then stops itself. onStartCommand posts a low-priority notification, sets up paths
 * and a root shell session, and offers the key to each tweak fragment's static handler in turn. It
 * stops at the first handler that reports the tweak as applied. The session is closed after the
 * handlers and again in onDestroy. The method returns START_NOT_STICKY, so the system does not
 * restart a run that was killed.
 */
package com.ralrario.lspeedandroid.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ralrario.lspeedandroid.R;

import app.core.PathConstants;
import app.core.ShellSession;
import app.ui.tweaks.BatteryFragment;
import app.ui.tweaks.DisplayFragment;
import app.ui.tweaks.EntropyFragment;
import app.ui.tweaks.ForegroundAppsFragment;
import app.ui.tweaks.FstrimFragment;
import app.ui.tweaks.GovernorTunerFragment;
import app.ui.tweaks.GpuTunerFragment;
import app.ui.tweaks.IoBlocksFragment;
import app.ui.tweaks.MainTweaksFragment;

import app.helper.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExecutorService extends Service {

    public ShellSession session;

    public ExecutorService() {
        new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()).format(new Date());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DialogUtils.closeSession(session);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("L Speed execution service", "onStartCommand called, service started");

        CharSequence name = getString(R.string.on_boot_executing);
        String CHANNEL_ID = "execution_service";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

        NotificationManager notificationMgr = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens the app's launch activity.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage("com.ralrario.lspeedandroid"), PendingIntent.FLAG_UPDATE_CURRENT);

        // From API 26 the channel must exist before startForeground can show the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW; //Set the importance level
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            if (notificationMgr != null) {
                notificationMgr.createNotificationChannel(mChannel);
            }
        }

        notificationBuilder.setContentTitle(getString(R.string.l_speed_is_running))
                .setContentText(getString(R.string.tap_to_open_app))
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setColor(getResources().getColor(R.color.light_color_accent))
                .setContentIntent(pIntent)
                .setOngoing(false);

        Notification notification = notificationBuilder.build();

        // Id 4 differs from the id 2 used by DozeService, so the two notifications do not replace
        // each other.
        startForeground(4, notification);

        SharedPreferences appPrefs = getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        SharedPreferences actScriptSettings = getSharedPreferences("act_scripts", Context.MODE_PRIVATE);

        // Paths must be set up before any handler reads PathConstants.
        PathConstants.initPaths(ExecutorService.this.getFilesDir());

        // Kept in a field so onDestroy can also close it.
        ExecutorService.this.session = DialogUtils.openSession(true);
        // The key is passed unchanged to each handler, and each handler decides whether the key is
        // one it handles.
        String tweak = intent.getStringExtra("tweak");
        boolean executed = false;
        // Only the first handler that returns true runs, so reordering this chain changes which
        // tweak claims a shared key. Any exception ends the chain, is logged and leaves executed
        // false.
        try {
            //Battery saver
            if (BatteryFragment.applyTweakSetting(tweak, this)) executed = true;

            //Governor tweaker
            else if (GovernorTunerFragment.applyPreferenceChange(tweak, this)) executed = true;

            //GPU tuner
            else if (GpuTunerFragment.applyGpuTweak(tweak, this)) executed = true;

            //Entropy
            else if (EntropyFragment.applyEntropyScript(tweak, this)) executed = true;

            //Fstrim
            else if (FstrimFragment.restoreOnBoot(tweak)) executed = true;

            //IO
            else if (IoBlocksFragment.runTweak(tweak, this)) executed = true;

            //Display
            else if (DisplayFragment.applyTweakByKey(tweak, this)) executed = true;

            //Boost now
            else if (MainTweaksFragment.runTweakScript(tweak, this)) executed = true;

            //Foreground apps
            else if (ForegroundAppsFragment.executeTweak(tweak, this)) executed = true;
        } catch (Exception e) {
            Log.e("L Speed execution service", "Applying " + tweak + " failed", e);
        }

        // A key that no handler claims, or one whose handler threw, is dropped without a success
        // log.
        if (executed) {
            Log.d("L Speed execution service", "executed:" + intent.getStringExtra("tweak"));
        }

        DialogUtils.closeSession(session);

        // Each start handles a single tweak, so the notification is removed and the service
        // stopped as soon as that tweak is done.
        stopForeground(true);
        stopSelf();

        // START_NOT_STICKY means a start interrupted by process death is not redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d("L Speed execution service", "onTaskRemoved called");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("L Speed execution service", "onBind called, returning null");
        return null;
    }
}

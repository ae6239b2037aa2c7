/*
 * Handles a broadcast by running fstrim on the mount points enabled in the scripts preferences and
 * recording each result in both a dedicated trim log and the main log. The trim log is deleted
 * first so that afterwards it holds only this run's output, which the optional notification then
 * displays. One shell session is opened at the start, shared by every command and file call, and
 * closed at the end.
 */
package com.ralrario.lspeedandroid.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ralrario.lspeedandroid.R;

import app.core.PathConstants;
import app.core.ShellSession;
import app.core.SystemTweaker;
import app.helper.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FstrimReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //Initialize Paths
        PathConstants.initPaths(context.getFilesDir());

        SharedPreferences appPrefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        ShellSession shell = DialogUtils.openSession(true);
        SystemTweaker system = new SystemTweaker();
        SharedPreferences scriptsPrefs = context.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);

        String fstrimTime
                = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()).format(new Date());

        // Written before any trim runs, so the main log records that the run started even if a
        // trim later fails.
        system.writeTextFileAsRoot(PathConstants.mainLogFile, fstrimTime + " FStrim is running..", true, shell, false);

        //Delete old trim file
        system.deleteDirectory(PathConstants.trimLogFile, shell);

        // By default cache, data and system are trimmed unless turned off, and persist only when
        // turned on; with all four off the list is empty and the loop does nothing.
        List<String> trimCommands = new ArrayList<>();

        if (scriptsPrefs.getBoolean("trim_cache", true))
            trimCommands.add(PathConstants.busyboxPath + " fstrim -v /cache");
        if (scriptsPrefs.getBoolean("trim_data", true))
            trimCommands.add(PathConstants.busyboxPath + " fstrim -v /data");
        if (scriptsPrefs.getBoolean("trim_persist", false))
            trimCommands.add(PathConstants.busyboxPath + " fstrim -v /persist");
        if (scriptsPrefs.getBoolean("trim_system", true))
            trimCommands.add(PathConstants.busyboxPath + " fstrim -v /system");

        // A single exception ends the whole loop, so mount points after the failing one are
        // neither trimmed nor logged.
        try {
            for (int i = 0; i < trimCommands.size(); i ++) {
                String fstrimResult = system.runShellCommand(trimCommands.get(i), false, shell);
                // The trim log gets the raw output for the notification, while the main log gets a
                // copy prefixed with the timestamp taken before the run.
                system.writeTextFileAsRoot(PathConstants.trimLogFile, fstrimResult, true, shell, false);
                system.writeTextFileAsRoot(PathConstants.mainLogFile, fstrimTime + " " + fstrimResult, true, shell, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("fstrim", "Not possible to trim");
        }

        if (appPrefs.getBoolean("fstrim_scheduler_notification", true)) {
            String channelName = context.getString(R.string.fstrim_scheduler);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "fstrim_scheduler");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Tapping the notification opens the app's launch activity.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    context.getPackageManager().getLaunchIntentForPackage("com.ralrario.lspeedandroid"), PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("fstrim_scheduler", channelName, NotificationManager.IMPORTANCE_MIN);
                if (notificationManager != null)
                    notificationManager.createNotificationChannel(channel);
            }
            String trimLog = system.readFileAsRoot(PathConstants.trimLogFile, true, false);
            builder.setContentTitle(context.getString(R.string.fstrim_scheduler));
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            // When the trim log is empty, for example because no mount point was enabled, the
            // not_trimmed text is shown instead of the log contents.
            style.bigText(system.isFileEmpty(PathConstants.trimLogFile, true) ? context.getString(R.string.not_trimmed) : trimLog);
            builder.setStyle(style);
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
            builder.setColor(context.getResources().getColor(R.color.light_color_accent));
            builder.setContentIntent(contentIntent);
            builder.setShowWhen(false);
            builder.setOngoing(false);
            // Id 6 keeps this notification separate from the boost notification's id 5.
            if (notificationManager != null)
                notificationManager.notify(6, builder.build());
        }

        // Closes the shared session after the last file read.
        DialogUtils.closeSession(shell);
    }
}

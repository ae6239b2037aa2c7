/*
 * Handles a broadcast by dropping the kernel caches through a root shell session, measuring used
 * memory before and after, then appending the result to the main log and, if enabled, posting a
 * low-priority notification. One session opened at the start is passed to every SystemTweaker call
 * and closed at the end, so all reads and commands go through it. Path setup has to run before the
 * busybox and log paths are read.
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

import androidx.core.app.NotificationCompat;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;
import app.core.PathConstants;
import app.core.ShellSession;
import app.core.SystemTweaker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BoostReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ShellSession shell = DialogUtils.openSession(true);
        SystemTweaker system = new SystemTweaker();

        // Timestamp prefix for the log line, formatted in the device's default locale.
        String boostTime
                = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()).format(new Date());

        //Initialize Paths
        PathConstants.initPaths(context.getFilesDir());

        SharedPreferences appPrefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

        // Read before the commands run so the difference afterwards measures what was freed.
        long usedMemoryBefore = system.getUsedMemory(shell);

        //Drop caches
        String[] cmds = new String[] {
                "sync",
                PathConstants.busyboxPath + " sysctl -w vm.drop_caches=3",
                PathConstants.busyboxPath + " sysctl -w vm.shrink_memory=1"
        };

        // sync runs first so buffered writes reach storage and more cached pages can be released
        // by the drop_caches step that follows.
        system.runShellCommands(cmds, shell);

        // The difference is divided by 1024; for example 3,145,728 before and 2,097,152 after
        // gives 1024. If use went up instead, the value is negative and the log and notification
        // show 0.
        long cleanedUpMemory  = (usedMemoryBefore - system.getUsedMemory(shell)) / 1024;
        // Used memory is read again here rather than reusing the reading from the line above.
        long availableMemory = (system.getTotalMemory(shell) - system.getUsedMemory(shell)) / 1024;

        //Write to file
        system.writeTextFileAsRoot(
                PathConstants.mainLogFile, boostTime + " "
                        + context.getString(R.string.memory_cleaned,
                        cleanedUpMemory > 0 ? String.valueOf(cleanedUpMemory) : 0, String.valueOf(availableMemory)), true, shell, false);

        //Show notification
        if (appPrefs.getBoolean("boost_scheduler_notification", true)) {
            String channelName = context.getString(R.string.boost_scheduler);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "boost_scheduler");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Tapping the notification opens the app's launch activity; FLAG_UPDATE_CURRENT reuses
            // and updates an existing matching PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    context.getPackageManager().getLaunchIntentForPackage("com.ralrario.lspeedandroid"), PendingIntent.FLAG_UPDATE_CURRENT);
            // Notification channels exist only from Android O; the channel id must match the one
            // given to the builder above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("boost_scheduler", channelName, NotificationManager.IMPORTANCE_MIN);
                if (notificationManager != null)
                    notificationManager.createNotificationChannel(channel);
            }
            builder.setContentTitle(context.getString(R.string.boost_scheduler));
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(context.getString(
                    R.string.memory_cleaned, cleanedUpMemory > 0 ? String.valueOf(cleanedUpMemory) : 0, String.valueOf(availableMemory)));
            builder.setStyle(style);
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
            builder.setColor(context.getResources().getColor(R.color.light_color_accent));
            builder.setContentIntent(contentIntent);
            builder.setShowWhen(false);
            builder.setOngoing(false);
            // Id 5 differs from the fstrim notification's id 6, so each post replaces only its own
            // earlier one.
            if (notificationManager != null)
                notificationManager.notify(5, builder.build());
        }
        // Closes the session opened at the start once every shell call is done.
        DialogUtils.closeSession(shell);
    }
}

/*
 * After the app's own package is replaced, it sets an "app_updated" preference flag and posts a
 * notification saying a reboot is required. On Android O and newer it first creates the
 * notification channel the builder uses. Tapping the notification opens the app's launch activity,
 * and its action button starts NotificationActionService with the action "reboot". That service
 * runs a reboot shell command through the shared static SystemTweaker.
 */
package com.ralrario.lspeedandroid.receivers;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralrario.lspeedandroid.R;

import app.core.SystemTweaker;

public class PackageReplacedReceiver extends BroadcastReceiver {

    public SharedPreferences preferences;
    /**
     * Static so the nested service, which has no receiver instance, can run shell commands with
     * it.
     */
    public static SystemTweaker shell = new SystemTweaker();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Triggers only after app has benn updated
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {

            // Init preference
            preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

            // Set app update happened to true
            preferences.edit().putBoolean("app_updated", true).apply();

            String name = context.getString(R.string.app_package_replaced);
            // This channel id must match the one created below, or the notification has no channel
            // on Android O and newer.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "com.example.lspeedandroid");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent actionIntent = new Intent(context, NotificationActionService.class);
            actionIntent.setAction("reboot");
            // FLAG_ONE_SHOT lets the reboot action's pending intent be sent only once.
            PendingIntent pendingButtonIntent = PendingIntent.getService(context, 0, actionIntent, PendingIntent.FLAG_ONE_SHOT);

            // Only if device is running on Oreo or newer, create NotificationChannel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists with this id does not reset the settings
                // the user chose for it.
                NotificationChannel mChannel = new NotificationChannel("com.example.lspeedandroid", name, NotificationManager.IMPORTANCE_LOW);
                mChannel.setLightColor(Color.BLUE);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
            }


            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(context.getString(R.string.on_package_replaced));
            notificationBuilder
                    .setContentTitle(context.getString(R.string.reboot_required))
                    .setStyle(bigText)
                    .setContentIntent(notificationPendingIntent)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setColor(context.getResources().getColor(R.color.light_color_accent))
                    .addAction(0, context.getString(R.string.action_reboot), pendingButtonIntent)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setOngoing(false);

            if (notificationManager != null) {
                // A fixed id of 0, so a later update replaces this notification instead of
                // stacking a new one.
                notificationManager.notify(0, notificationBuilder.build());
            }
        }
    }

    /**
     * Handles each started intent on a worker thread, one at a time.
     */
    public static class NotificationActionService extends IntentService {

        public NotificationActionService() {
            super(NotificationActionService.class.getSimpleName());
        }

        @Override
        public void onHandleIntent(Intent intent) {
            String action = intent.getAction();

            // Intents without an action are ignored.
            if (action != null)
                // If user chose to reboot
                if (action.equals("reboot")) {
                    // Reboot device
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // API 18 and newer use "svc power reboot"; older versions fall back to the
                        // plain "reboot" command.
                        shell.runShellCommand("svc power reboot", false, true);
                    } else {
                        shell.runShellCommand("reboot", false, true);
                    }
                }
        }
    }
}

/*
 * Sends ACTION_MY_PACKAGE_REPLACED and checks the two effects of the update: the app_updated flag
 * set in app_preferences and a notification with id 0 titled reboot_required. Its content intent
 * must name a component of this package, so tapping the notice opens this app.
 */
package com.ralrario.lspeedandroid.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralrario.lspeedandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageReplacedReceiverTest {

    @Test
    public void updateMarksAppUpdatedAndPostsRebootNoticeOpeningThisApp() {
        Application context = RuntimeEnvironment.getApplication();

        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        // The broadcast is only delivered once the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getBoolean("app_updated", false));
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(context.getString(R.string.reboot_required), String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // getSavedIntent reads the Intent wrapped inside the PendingIntent, which Robolectric
        // keeps for inspection.
        assertEquals(context.getPackageName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getPackageName());
    }
}

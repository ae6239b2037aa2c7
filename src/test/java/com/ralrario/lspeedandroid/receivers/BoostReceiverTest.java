/*
 * Sends the explicit broadcast the alarm would send and checks BoostReceiver's effects. setUp
 * seeds meminfo and the two vm files with known values, so any write the receiver makes shows as
 * changed content. The log line and the notification are checked in one test, and a second test
 * turns notifications off in app_preferences.
 */
package com.ralrario.lspeedandroid.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DeviceTree;

/**
 * The boost scheduler's alarm: the explicit broadcast that AlarmManager sends to BoostReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostReceiverTest {

    private Context context;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DeviceTree.reset(context);
        // MemAvailable of 2048000 kB is 2000 MB at 1024 kB per MB, the free figure in the expected
        // log and notification. The file stays the same between reads, so the freed figure
        // expected is 0.
        DeviceTree.write("/proc/meminfo", "MemTotal: 4096000 kB\nMemFree: 2048000 kB\nMemAvailable: 2048000 kB\n");
        // Both files start at 0, so the values 3 and 1 afterwards show the receiver wrote them.
        DeviceTree.write("/proc/sys/vm/drop_caches", "0");
        DeviceTree.write("/proc/sys/vm/shrink_memory", "0");
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void alarmFires() {
        // The explicit intent reaches the receiver declared in the manifest. Idling runs onReceive
        // and what it posts on the main looper.
        context.sendBroadcast(new Intent(context, BoostReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmBoostsLogsAndNotifies() throws Exception {
        alarmFires();

        assertEquals("3", DeviceTree.read("/proc/sys/vm/drop_caches"));
        assertEquals("1", DeviceTree.read("/proc/sys/vm/shrink_memory"));
        assertTrue(DeviceTree.mainLog().contains("] 0 MB freed, 2000 MB free"));
        // The notification is looked up by id 5.
        Notification notification = shadowOf(notifications).getNotification(5);
        assertEquals("0 MB freed, 2000 MB free", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void noNotificationWhenTurnedOffInTheSettings() throws Exception {
        // With this key false the boost still runs, as the drop_caches check shows, but no
        // notification is posted.
        context.getSharedPreferences("app_preferences", 0).edit().putBoolean("boost_scheduler_notification", false).commit();
        alarmFires();

        assertEquals("3", DeviceTree.read("/proc/sys/vm/drop_caches"));
        assertNull(shadowOf(notifications).getNotification(5));
    }
}

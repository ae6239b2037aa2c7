/*
 * Fires the FStrim scheduler's alarm under Robolectric and checks what FstrimReceiver does with
 * the act_scripts partition choices. It writes one trim-log line per trimmed partition and logs to
 * the main log. It also posts notification id 6 on the fstrim_scheduler channel unless
 * fstrim_scheduler_notification in app_preferences is off. fireAlarm arms a real alarm through
 * SystemTweaker, fires the shadow's next scheduled alarm and idles the main looper, so the
 * receiver has run before any assertion.
 */
package com.ralrario.lspeedandroid.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.ralrario.lspeedandroid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.core.DeviceTree;
import app.core.PathConstants;
import app.core.SystemTweaker;

@RunWith(RobolectricTestRunner.class)
public class FstrimReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences actScripts = context.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        DeviceTree.reset(context);
    }

    /** The FStrim scheduler's alarm goes off. */
    private void fireAlarm() {
        // The interval only decides when the alarm would be due; the shadow fires it straight
        // away.
        new SystemTweaker().scheduleAlarm(FstrimReceiver.class, context, 30);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm leaves the alarm queued, and firing it sends its PendingIntent,
        // which reaches FstrimReceiver as a broadcast.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        // The broadcast waits on the main looper until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmTrimsTheChosenPartitionsAndPostsTheResult() throws Exception {
        // With the defaults cache, data and system already on, adding persist makes four chosen
        // partitions, hence four result lines.
        actScripts.edit().putBoolean("trim_persist", true).apply();
        fireAlarm();

        // one result line per chosen partition: cache, data, persist and system
        assertEquals(4, Files.readAllLines(new File(PathConstants.trimLogFile).toPath()).size());
        assertTrue(DeviceTree.mainLog().contains("FStrim is running.."));
        Notification notification = shadowOf(notifications).getNotification(6);
        assertEquals("fstrim_scheduler", notification.getChannelId());
        assertEquals(context.getString(R.string.fstrim_scheduler),
                notification.extras.getString(NotificationCompat.EXTRA_TITLE));
    }

    @Test
    public void withNothingChosenItNotifiesNotTrimmedAndNotAtAllWhenSwitchedOff() {
        // Turning off the three defaults leaves no partition chosen, because persist is off unless
        // set, so the big text reports not_trimmed.
        actScripts.edit().putBoolean("trim_cache", false).putBoolean("trim_data", false)
                .putBoolean("trim_system", false).apply();
        fireAlarm();
        assertEquals(context.getString(R.string.not_trimmed), shadowOf(notifications).getNotification(6)
                .extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString());

        // Clearing id 6 first means the later null check only passes if the second alarm posted
        // nothing.
        notifications.cancelAll();
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("fstrim_scheduler_notification", false).apply();
        fireAlarm();
        assertNull(shadowOf(notifications).getNotification(6));
    }
}

/*
 * Runs BootService under Robolectric against DeviceTree paths and checks its three outcomes, each
 * shown on notification id 1: every stored act_scripts tweak reapplied, a run cancelled from the
 * notification's action, and nothing to execute. setUp sets boot_service_delay to 0 so the work
 * starts at once, and seeds lmkMinfreePath with 0 so any write to it shows. The boot task finishes
 * asynchronously, so await polls the notification title while idling the main looper. send fires a
 * notification PendingIntent and then runs the NotificationActionService it started by hand.
 */
package com.ralrario.lspeedandroid.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.receivers.BoostReceiver;
import com.ralrario.lspeedandroid.receivers.FstrimReceiver;
import com.ralrario.lspeedandroid.receivers.GovernorTunerReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import app.core.DeviceTree;
import app.core.PathConstants;
import app.core.SystemTweaker;

@RunWith(RobolectricTestRunner.class)
public class BootServiceTest {

    private Application context;
    private SharedPreferences actScripts;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DeviceTree.reset(context);
        actScripts = context.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putInt("boot_service_delay", 0).commit();
        DeviceTree.write(PathConstants.lmkMinfreePath, "0");
    }

    private Notification notification() {
        // Id 1 is the boot notification; this is null until the service posts it.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private String title() {
        // String.valueOf turns the CharSequence title into a plain String, so it can be compared
        // with equals.
        return notification() == null ? null : String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** Lets the boot task run until its notification is titled titleRes. */
    private void await(int titleRes) throws InterruptedException {
        String expected = context.getString(titleRes);
        // Up to 300 rounds of 100 ms, about 30 seconds; each round idles the main looper so
        // anything the task posts back to it runs. The assertion after the loop makes a timeout
        // fail showing the last title.
        for (int i = 0; i < 300 && !expected.equals(title()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, title());
    }

    /** Fires a notification PendingIntent and runs the action service it starts. */
    private void send(android.app.PendingIntent pendingIntent) throws Exception {
        // Robolectric records a service start from a PendingIntent instead of running the service,
        // so the next line takes the recorded intent.
        pendingIntent.send();
        Intent action = shadowOf(context).getNextStartedService();
        // onHandleIntent is called directly on the built service, so the action runs on the test
        // thread and has finished when send returns.
        Robolectric.buildIntentService(BootService.NotificationActionService.class, action).create().get().onHandleIntent(action);
    }

    @Test
    public void reappliesEveryStoredTweakAndRearmsSchedulersAfterAnEarlierCancel() throws Exception {
        BootService.running = false; // a run cancelled earlier in this process
        // Seeded with 0 so the 64 read back later can only come from the entropy tweak.
        DeviceTree.write(PathConstants.randomReadWakeupPath, "0");
        // Each key stands for one kind of stored tweak: a named script, two scheduler intervals, a
        // minfree value, the governor profile and the doze switch.
        actScripts.edit().putString("entropy", "light").putInt("fstrim_scheduler", 30)
                .putInt("Boost_Scheduler", 60).putString("minfree", "1024,2048")
                .putString("governor_tuner", "battery").putString("aggressive_doze", "enabled").commit();
        // Written before the start so the last assertion can tell a fresh log from one that was
        // appended to.
        Files.write(new File(PathConstants.mainLogFile).toPath(), "a line of the last boot\n".getBytes());

        Robolectric.buildService(BootService.class).create().startCommand(0, 1);
        await(R.string.on_boot_finished);

        assertEquals("64", DeviceTree.read(PathConstants.randomReadWakeupPath)); // as entropy_light
        assertTrue(DeviceTree.mainLog().contains("FStrim scheduler is activated")); // as the bare key
        assertTrue(DeviceTree.mainLog().contains("FStrim schedule every 30 minutes"));
        assertEquals("1024,2048", DeviceTree.read(PathConstants.lmkMinfreePath));
        assertTrue(new SystemTweaker().isAlarmScheduled(FstrimReceiver.class, context));
        assertTrue(new SystemTweaker().isAlarmScheduled(BoostReceiver.class, context));
        assertTrue(new SystemTweaker().isAlarmScheduled(GovernorTunerReceiver.class, context));
        // DozeService is started by intent because aggressive_doze is enabled, so it shows up as
        // the next started service.
        assertEquals(DozeService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        assertFalse(DeviceTree.mainLog().contains("a line of the last boot")); // the log was recreated
    }

    @Test
    public void cancelActionSkipsTheTweaksAndStopActionStopsBootService() throws Exception {
        // A non-zero delay holds back the tweaks long enough for the notification's cancel action
        // to be pressed first.
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putInt("boot_service_delay", 1).commit();
        // One stored tweak gives the run something to skip; lmkMinfreePath still reading 0 at the
        // end shows it never ran.
        actScripts.edit().putString("minfree", "1024,2048").commit();

        Robolectric.buildService(BootService.class).create().startCommand(0, 1);
        // Waits up to five seconds (100 rounds of 50 ms) for the waiting notification to carry its
        // actions; actions[0] is the cancel action.
        for (int i = 0; i < 100 && (notification().actions == null); i++) Thread.sleep(50);
        send(notification().actions[0].actionIntent);
        await(R.string.on_boot_cancelled);
        // The cancelled notification's deleteIntent, fired as if it were swiped away, is what
        // stops BootService.
        send(notification().deleteIntent);

        assertEquals("0", DeviceTree.read(PathConstants.lmkMinfreePath));
        assertEquals(BootService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void emptyActScriptsPostsNothingToExecute() throws Exception {
        // setUp writes nothing to act_scripts, so the service finds no tweak to apply.
        Robolectric.buildService(BootService.class).create().startCommand(0, 1);

        await(R.string.on_boot_nothing_to_execute);
    }
}

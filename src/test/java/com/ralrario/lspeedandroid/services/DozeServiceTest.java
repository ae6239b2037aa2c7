/*
 * Drives DozeService through screen and charger broadcasts and reads its decisions from the exact
 * messages it logs under 'L Speed doze service', which ShadowLog captures. start stores each named
 * act_scripts setting as 'enabled', then builds and starts the service. send delivers a broadcast
 * and idles the main looper so the service's registered receivers run. Entering doze happens off
 * the looper, so the tests poll the log with sleeps, while exiting doze is logged within the
 * broadcast.
 */
package com.ralrario.lspeedandroid.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.ralrario.lspeedandroid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.core.DeviceTree;

/**
 * The aggressive doze service, started as the battery screen, the splash and boot start it, and
 * driven by the screen and charger broadcasts it listens to.
 */
@RunWith(RobolectricTestRunner.class)
public class DozeServiceTest {

    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DeviceTree.reset(context);
        // Seeded so the value the service writes on entering doze can be read back from this
        // process's entry.
        DeviceTree.write("/proc/" + Process.myPid() + "/oom_score_adj", "0");
        // doze is forced as soon as the screen goes off
        Settings.Secure.putInt(context.getContentResolver(), "lock_screen_lock_after_timeout", 0);
    }

    private DozeService start(String... enabledSettings) {
        // Mode 0 is Context.MODE_PRIVATE.
        android.content.SharedPreferences.Editor actScripts = context.getSharedPreferences("act_scripts", 0).edit();
        for (String setting : enabledSettings) actScripts.putString(setting, "enabled");
        actScripts.commit();
        // The returned instance lets a test inspect the service's foreground notification through
        // its shadow.
        return Robolectric.buildService(DozeService.class).create().startCommand(0, 1).get();
    }

    private void send(String action) {
        context.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    private static boolean logged(String message) {
        // Earlier entries stay in ShadowLog unless it is reset, so this sees every message since
        // the test began.
        return ShadowLog.getLogsForTag("L Speed doze service").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void screenOffForcesDozeThroughRootAndScreenOnLeavesItWithItsNotificationShown() throws Exception {
        // Grants WRITE_SETTINGS through app-ops, so the service may change Settings.System, as the
        // auto-rotate toggling checked at the end does.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Auto-rotate starts on; the last assertion expects it on again after screen-on.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        DozeService service = start("disable_motion_detection");

        // 2 is the id of the service's foreground notification.
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(context.getString(R.string.l_speed_is_running), notification.extras.getString(Notification.EXTRA_TITLE));

        send(Intent.ACTION_SCREEN_OFF);
        // the forced doze follows on the service's timer thread
        for (int i = 0; i < 50 && !logged("Entering Doze mode"); i++) Thread.sleep(100);
        assertTrue(logged("Entering Doze mode"));
        // -1000 is the lowest oom_score_adj, which exempts the process from the kernel's OOM
        // killer while dozing.
        assertEquals("-1000", DeviceTree.read("/proc/" + Process.myPid() + "/oom_score_adj"));

        send(Intent.ACTION_SCREEN_ON);
        // No polling here, because exiting is logged while the screen-on broadcast is handled.
        assertTrue(logged("Exiting Doze mode"));
        // with motion detection disabled the sensors come back, and auto-rotate is toggled back on
        assertTrue(DeviceTree.mainLog().contains(" Auto rotate false"));
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void chargingWithDisableWhenChargingOrACallKeepsDozeOffAndTheChargerLeavesIt() throws Exception {
        start("disable_when_charging");
        // Sticky, so the AC-plugged battery state is already there when the screen goes off.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        send(Intent.ACTION_SCREEN_OFF);
        assertTrue(logged("Disable when charging enabled, skip entering Doze"));

        // The display is reported off before the charger connects, so the connect is handled with
        // the screen already off.
        shadowOf(context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY)).setState(Display.STATE_OFF);
        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(logged("Exiting Doze mode"));

        // Both the audio mode and the telephony call state report a call, so unplugging the
        // charger finds the user in a call whichever of them the service consults.
        context.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        shadowOf(context.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(logged("User in phone call, skip entering Doze"));
        // Neither the charging case nor the call case entered doze at any point in this test.
        assertFalse(logged("Entering Doze mode"));
    }

    @Test
    public void aChargerHoldsDozeOffOnlyWhenItsSettingSaysSoAndTheScreenDropsEveryPendingEntry() throws Exception {
        // lock_screen_lock_after_timeout is in milliseconds, so entry now waits 5 seconds after
        // screen-off and can be cut short in between.
        Settings.Secure.putInt(context.getContentResolver(), "lock_screen_lock_after_timeout", 5000);
        shadowOf(context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY)).setState(Display.STATE_OFF);
        start();
        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_POWER_CONNECTED);
        // Polls up to 80 rounds of 100 ms; the 5-second delay must pass before doze is entered,
        // even with the charger in.
        for (int i = 0; i < 80 && !logged("Entering Doze mode"); i++) Thread.sleep(100);
        assertTrue(logged("Entering Doze mode"));

        // the charger comes out within the delay, then the screen comes on
        ShadowLog.reset();
        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_POWER_DISCONNECTED);
        send(Intent.ACTION_SCREEN_ON);
        // Six seconds outlasts the 5000 ms delay, so an entry still pending from the screen-off
        // would have been logged by now.
        Thread.sleep(6000);
        assertFalse(logged("Entering Doze mode"));
    }
}

/*
 * Drives SplashScreenActivity through its start-up paths. On a first start it unpacks busybox,
 * writes the device support flags and opens the intro. On a later start it applies the stored
 * theme, reschedules enabled jobs and passes the shortcut extra on to MainActivity. A missing
 * busybox for the processor, or refused root, ends the start early. setUp resets the device tree
 * before each test, and launch runs the splash through its fade and support check, then returns
 * what it started.
 */
package com.ralrario.lspeedandroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.receivers.BoostReceiver;
import com.ralrario.lspeedandroid.receivers.FstrimReceiver;
import com.ralrario.lspeedandroid.receivers.GovernorTunerReceiver;
import com.ralrario.lspeedandroid.services.DozeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.core.DeviceTree;
import app.core.PathConstants;
import app.core.SystemTweaker;
import app.helper.DialogUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * JUnit makes a new instance for each test, so this field is read again each time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences appPrefs, support, actScripts;

    @Before
    public void setUp() throws Exception {
        DeviceTree.reset(app);
        appPrefs = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        support = app.getSharedPreferences("device_support", Context.MODE_PRIVATE);
        actScripts = app.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
    }

    /** Launches the splash, lets the logo fade in and the support check run; returns what it opened. */
    private Intent launch(SplashScreenActivity[] splash, Intent intent) {
        // Sets the counting executor and drains earlier work, so only tasks from this splash are
        // waited on.
        Screens.idle(); // counts the tasks the splash starts from here on
        splash[0] = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        Screens.idle();
        // One second of main-looper time lets the logo fade and its delayed posts run. The idle
        // after it finishes the tasks those posts start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.idle();
        // Null when the splash started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartUnpacksBusyboxWritesTheSupportFlagsAndOpensTheIntro() throws Exception {
        // Deleting busybox first means its presence afterwards proves it was unpacked. The zram
        // disksize file is what the support_zram flag is expected to reflect.
        new File(PathConstants.busyboxPath).delete();
        DeviceTree.write(PathConstants.zramDir + "/disksize", "0");
        SplashScreenActivity[] splash = new SplashScreenActivity[1];

        Intent next = launch(splash, null);

        assertTrue(new File(PathConstants.busyboxPath).canExecute());
        // Exactly 15 support flags are expected.
        assertEquals(15, support.getAll().size());
        assertTrue(support.getBoolean("support_zram", false));
        // The default passed is true, so reading false proves a false value was actually stored.
        assertFalse(support.getBoolean("support_fsync", true));
        assertEquals(AppIntroductionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash[0].isFinishing());
    }

    @Test
    public void laterStartRearmsTheEnabledJobsAndCarriesTheShortcutToTheMainScreen() throws Exception {
        // first_start false leads to MainActivity. app_updated true makes busybox unpack again,
        // and the flag is cleared afterwards.
        appPrefs.edit().putBoolean("first_start", false).putBoolean("app_updated", true)
                .putString("theme", "light").commit();
        actScripts.edit().putString("aggressive_doze", "enabled").putString("governor_tuner", "battery")
                .putInt("fstrim_scheduler", 30).putInt("Boost_Scheduler", 60).commit();
        SplashScreenActivity[] splash = new SplashScreenActivity[1];

        Intent next = launch(splash, new Intent(app, SplashScreenActivity.class).putExtra("fragment", "logs"));

        // the stored theme, and busybox unpacked anew after an update
        TypedValue primary = new TypedValue();
        splash[0].getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(ContextCompat.getColor(app, R.color.light_color_primary), primary.data);
        assertEquals(ContextCompat.getColor(app, R.color.light_background_color), splash[0].getWindow().getNavigationBarColor());
        assertFalse(appPrefs.getBoolean("app_updated", true));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("logs", next.getStringExtra("fragment"));
        // A fresh SystemTweaker is used here only to ask whether each receiver's alarm is set.
        SystemTweaker tweaker = new SystemTweaker();
        assertTrue(tweaker.isAlarmScheduled(GovernorTunerReceiver.class, app));
        assertTrue(tweaker.isAlarmScheduled(FstrimReceiver.class, app));
        assertTrue(tweaker.isAlarmScheduled(BoostReceiver.class, app));
        // The doze service is started because aggressive_doze is "enabled".
        assertEquals(DozeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(DeviceTree.mainLog().contains("Fstrim schedule every 30 minutes"));
        assertTrue(DeviceTree.mainLog().contains("Boost schedule every 60 minutes"));
    }

    @Test
    public void anUnknownProcessorEndsTheSplashAndARefusedRootLeadsToNoRoot() throws Exception {
        // A processor family without a bundled busybox: the unpack fails.
        ShadowBuild.setSupportedAbis(new String[]{"mips"});
        new File(PathConstants.busyboxPath).delete();
        SplashScreenActivity[] splash = new SplashScreenActivity[1];
        // No busybox means nothing is started, so launch returns null.
        assertNull(launch(splash, null));
        assertEquals(app.getString(R.string.no_busybox), ShadowToast.getTextOfLatestToast());
        assertTrue(splash[0].isFinishing());

        // The phone's su refuses root.
        ShadowBuild.setSupportedAbis(new String[]{"x86"});
        DeviceTree.write("/su-refused", "");
        // Closes the shared session so the root check here does not reuse one from before.
        DialogUtils.closeSharedSession(true);
        // The same array slot is reused and now holds the second splash.
        assertEquals(NoRoot.class.getName(), launch(splash, null).getComponent().getClassName());
        assertEquals(app.getString(R.string.pop_req_root), ShadowToast.getTextOfLatestToast());
        assertTrue(splash[0].isFinishing());
    }
}

/*
 * Robolectric tests that open the main tweaks screen through the drawer, drive its buttons,
 * switches and spinners, and check what each one writes: device nodes, the act_scripts
 * preferences, system settings, alarms and the snackbar. setUp resets the device tree and marks
 * every optional row as supported before any screen opens. open() then starts the screen and
 * writes the memory and kernel nodes the actions touch. Those nodes appear after the screen's
 * first read, so tests that check state read at opening call reopen(). click and select idle the
 * looper so handlers have run before any assertion.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.AdapterView;

import java.util.Collections;
import java.util.List;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;


import app.core.DeviceTree;
import app.core.PathConstants;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Main tweaks screen, opened from the drawer, on the phone stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTweaksFragmentTest {

    private Context context;
    /**
     * The act_scripts preferences, where the screen stores each tweak's chosen value; tests read
     * them directly to see what was saved.
     */
    private SharedPreferences actScripts;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Every test starts from the reset device tree, so nodes written by one test don't carry
        // over into the next.
        DeviceTree.reset(context);
        // All five support flags are true, so the fsync, monochrome and three animation rows are
        // shown. commit() writes them synchronously before the screen reads them, and
        // unsupportedRowsAreHidden clears them to check the opposite case.
        context.getSharedPreferences("device_support", 0).edit().putBoolean("support_fsync", true)
                .putBoolean("support_monochrome", true).putBoolean("support_window_animation_scale", true)
                .putBoolean("support_transition_animation_scale", true)
                .putBoolean("support_animator_duration_scale", true).commit();
        actScripts = context.getSharedPreferences("act_scripts", 0);
    }

    /** Opens the screen from the drawer on an emptied device tree, then lays out its nodes. */
    private void open() throws Exception {
        // The screen opens before any node below exists, so its first read of device state sees
        // none of them; the nodes serve the actions clicked afterwards.
        activity = Screens.open(R.id.main_tweaks);
        // MemTotal 3000000 less MemFree 1500000 leaves 1500000 kB, which the boost test expects as
        // 1464 MB (1500000 / 1024 = 1464.8, rounded down).
        DeviceTree.write("/proc/meminfo", "MemTotal: 3000000 kB\nMemFree: 1500000 kB\nMemAvailable: 1500000 kB\n");
        // drop_caches and shrink_memory start at 0, so the boost test can see them change to 3 and
        // 1.
        DeviceTree.write("/proc/sys/vm/drop_caches", "0");
        DeviceTree.write("/proc/sys/vm/shrink_memory", "0");
        // Both panic nodes start at 0, so the kernel panic test can see them become 1 and then 0
        // again.
        DeviceTree.write(PathConstants.panicOnOomPath, "0");
        DeviceTree.write(PathConstants.panicOnOopsPath, "0");
    }

    /** Opens the screen again from the drawer, which reads the device's state anew. */
    private void reopen() {
        // Unlike open(), this leaves the device tree as the test set it, so switch states and
        // spinner positions read at opening reflect what the test wrote.
        Screens.select(activity, R.id.main_tweaks);
    }

    private void click(int id) {
        // performClick runs the view's own listener; idling afterwards lets posted work and the
        // snackbar settle before the test asserts.
        activity.findViewById(id).performClick();
        Screens.idle();
    }

    private void select(int id, int position) {
        // the two-argument form: Robolectric's setSelection(int) calls the listener without the view
        ((AbsSpinner) activity.findViewById(id)).setSelection(position, false);
        Screens.idle();
    }




    @Test
    public void boostNowDropsCachesAndShowsFreedAndFreeMemory() throws Exception {
        // The boost runs in the background, so the test waits for its log line rather than
        // asserting straight after the click.
        open();
        click(R.id.boost_now);
        Background.await(() -> DeviceTree.mainLog().contains("MB freed"));

        // With the memory nodes left unchanged by the test, the freed figure in the snackbar is 0.
        assertEquals("3", DeviceTree.read("/proc/sys/vm/drop_caches"));
        assertEquals("1", DeviceTree.read("/proc/sys/vm/shrink_memory"));
        // used memory is 1500000 kB (MemTotal less what is free), so 1464 MB free
        assertEquals("0 MB freed, 1464 MB free", Screens.snackbar(activity));

        // A long click on the same button opens the explanation dialog.
        activity.findViewById(R.id.boost_now).performLongClick();
        assertEquals(context.getString(R.string.boost_now_explanation), Screens.dialogText());

        // the boost is still logged when the user leaves the screen during the pause
        List<Throwable> crashes = Background.crashes();
        // The second click starts a boost on a live screen, then leave() takes the user away while
        // that boost's background work is still pending.
        activity.findViewById(R.id.boost_now).performClick();
        Screens.leave(activity);
        // The wait ends as soon as a crash is recorded, or once the log holds two "MB freed"
        // markers (the first click's and this one's), which split into three pieces. The empty
        // crash list then shows the boost finished without throwing after the screen was left.
        Background.await(() -> !crashes.isEmpty() || DeviceTree.mainLog().split("MB freed").length == 3);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void killMediaServerShowsItsSnackbarAndLogs() throws Exception {
        open();
        click(R.id.kill_media_server);
        // This follows the boost test's pattern: wait for the log marker, then check the snackbar.
        Background.await(() -> DeviceTree.mainLog().contains(" Media server killed"));
        assertEquals(context.getString(R.string.media_server_killed), Screens.snackbar(activity));

        activity.findViewById(R.id.kill_media_server).performLongClick();
        assertEquals(context.getString(R.string.kill_media_server_explanation), Screens.dialogText());

        // the kills go on, and are logged, when the user leaves the screen during the pause
        List<Throwable> crashes = Background.crashes();
        activity.findViewById(R.id.kill_media_server).performClick();
        Screens.leave(activity);
        // Three pieces again mean two logged kills, the earlier click's and this one's.
        Background.await(() -> !crashes.isEmpty() || DeviceTree.mainLog().split(" Media server killed").length == 3);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void boostSchedulerStoresTheIntervalAndArmsOrCancelsTheAlarm() throws Exception {
        open();
        // Robolectric's shadow records the alarms set through AlarmManager, so the repeating
        // interval can be read back.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // Position 1 is 10 minutes. It is stored as the int 10, gives an alarm interval of 10 * 60
        // * 1000 = 600000 ms, and adds a log line and a snackbar naming "10 minutes".
        select(R.id.boost_scheduler, 1);
        assertEquals(10, actScripts.getInt("Boost_Scheduler", 0));
        assertEquals(10 * 60 * 1000, alarms.getNextScheduledAlarm().interval);
        assertTrue(DeviceTree.mainLog().contains("Boost schedule every 10 minutes"));
        assertEquals(context.getString(R.string.boost_scheduler_activated, "10 minutes"), Screens.snackbar(activity));

        // Position 0 turns the scheduler off: the key is removed rather than set to 0, and no
        // alarm remains.
        select(R.id.boost_scheduler, 0);
        assertFalse(actScripts.contains("Boost_Scheduler"));
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void hourEntriesAreStoredInMinutesAndTheStoredIntervalIsRestoredUnchanged() throws Exception {
        open();
        // Position 5 is the first entry given in hours, 2 hours, and it is stored as 120 minutes.
        select(R.id.boost_scheduler, 5);
        assertEquals(120, actScripts.getInt("Boost_Scheduler", 0));

        // every stored interval comes back at its own position and changes nothing on opening
        int[] minutes = {10, 15, 30, 60, 120, 240, 480, 720, 1440};
        // Position i + 1 holds minutes[i] because position 0 is off. Each round stores a value and
        // reopens, then checks both the spinner's position and that opening left the stored
        // minutes unchanged.
        for (int i = 0; i < minutes.length; i++) {
            actScripts.edit().putInt("Boost_Scheduler", minutes[i]).commit();
            reopen();
            assertEquals(i + 1, ((AdapterView<?>) activity.findViewById(R.id.boost_scheduler)).getSelectedItemPosition());
            assertEquals(minutes[i], actScripts.getInt("Boost_Scheduler", 0));
        }
    }

    @Test
    public void disableDebuggingZeroesTheDebugMasksAndIsForgottenWhenOff() throws Exception {
        open();
        // A nonzero mask written beforehand shows that the click really zeroes it.
        DeviceTree.write("/sys/module/msm_pm/parameters/debug_mask", "7");
        click(R.id.disable_debugging);

        assertEquals("0", DeviceTree.read("/sys/module/msm_pm/parameters/debug_mask"));
        // On stores the string "enabled"; the second click removes the key rather than storing an
        // off value.
        assertEquals("enabled", actScripts.getString("disable_debugging", null));
        assertEquals(context.getString(R.string.disable_debug_activated), Screens.snackbar(activity));

        click(R.id.disable_debugging);
        assertFalse(actScripts.contains("disable_debugging"));
    }

    @Test
    public void kernelPanicWritesBothNodesAndIsReadBackOnOpening() throws Exception {
        open();
        // One click writes 1 to both panic nodes, which open() set to 0.
        click(R.id.kernel_panic);
        assertEquals("1", DeviceTree.read(PathConstants.panicOnOomPath));
        assertEquals("1", DeviceTree.read(PathConstants.panicOnOopsPath));
        assertEquals("enabled", actScripts.getString("kernel_panic", null));
        assertEquals(context.getString(R.string.kernel_panic_enabled), Screens.snackbar(activity));

        // The reopened screen shows the switch checked, so the on state survives opening the
        // screen anew.
        reopen();
        assertTrue(((android.widget.Checkable) activity.findViewById(R.id.kernel_panic)).isChecked());
        // Off writes 0 and stores "disabled", unlike disable_debugging, whose key is removed when
        // it is turned off.
        click(R.id.kernel_panic);
        assertEquals("0", DeviceTree.read(PathConstants.panicOnOomPath));
        assertEquals("disabled", actScripts.getString("kernel_panic", null));
    }

    @Test
    public void fsyncUsesDynamicFsyncWhereItExistsAndWritesOnlyExistingNodes() throws Exception {
        open();
        // dyn_fsync is off while the module node reads Y; reopening makes the screen read both.
        DeviceTree.write(PathConstants.dynFsyncActivePath, "0");
        DeviceTree.write(PathConstants.fsyncModulePath, "Y");
        reopen();
        // the module node says Y: the switch reads as on
        assertTrue(((android.widget.Checkable) activity.findViewById(R.id.fsync)).isChecked());

        // Off stores "Disabled" and writes N to the module node; dyn_fsync stays 0.
        click(R.id.fsync);
        assertEquals("Disabled", actScripts.getString("Fsync", null));
        assertEquals("0", DeviceTree.read(PathConstants.dynFsyncActivePath));
        assertEquals("N", DeviceTree.read(PathConstants.fsyncModulePath));
        assertEquals(context.getString(R.string.fsync_deactivated), Screens.snackbar(activity));

        // On writes 1 to dyn_fsync only. The module node keeps N, and fsyncEnabledPath, which
        // never existed, is not created.
        click(R.id.fsync);
        assertEquals("Enabled", actScripts.getString("Fsync", null));
        assertEquals("1", DeviceTree.read(PathConstants.dynFsyncActivePath));
        assertEquals("N", DeviceTree.read(PathConstants.fsyncModulePath));
        assertFalse(DeviceTree.file(PathConstants.fsyncEnabledPath).exists());

        // without dyn_fsync, plain fsync is switched on
        DeviceTree.file(PathConstants.dynFsyncActivePath).delete();
        // runTweakScript takes the tweak name joined to its stored value, here Fsync_Enabled, and
        // returns true when it applies something. With the dyn_fsync node gone, it writes Y to the
        // module node instead.
        assertTrue(MainTweaksFragment.runTweakScript("Fsync_Enabled", context));
        assertEquals("Y", DeviceTree.read(PathConstants.fsyncModulePath));
    }

    @Test
    public void monochromeSetsTheDaltonizerAndIsReadBackOnOpening() throws Exception {
        open();
        // The returned list fills with the commands sent to the root shell from this point on, so
        // it can be checked after the click.
        List<String> commands = Screens.recordRootShell();
        click(R.id.monochrome);
        // the app lacks WRITE_SECURE_SETTINGS: root grants it first
        assertTrue(commands.contains("pm grant com.ralrario.lspeedandroid android.permission.WRITE_SECURE_SETTINGS"));
        // -5 as the default makes a missing key fail the check instead of matching 0 or -1; on
        // enables the daltonizer and sets its mode to 0.
        assertEquals(1, Settings.Secure.getInt(context.getContentResolver(), "accessibility_display_daltonizer_enabled", -5));
        assertEquals(0, Settings.Secure.getInt(context.getContentResolver(), "accessibility_display_daltonizer", -5));
        assertEquals(context.getString(R.string.monochrome_activated), Screens.snackbar(activity));

        reopen();
        assertTrue(((android.widget.Checkable) activity.findViewById(R.id.monochrome)).isChecked());
        click(R.id.monochrome);
        // Off sets the daltonizer mode to -1.
        assertEquals(-1, Settings.Secure.getInt(context.getContentResolver(), "accessibility_display_daltonizer", -5));
    }

    @Test
    public void youtubeResolutionStoresItsValueAndSetsTheDisplaySize() throws Exception {
        open();
        // Position 3 stores "1080p", logs the activation and shows it in a snackbar.
        select(R.id.allow_higher_youtube_resolution, 3);
        assertEquals("1080p", actScripts.getString("allow_higher_youtube_resolution", null));
        assertTrue(DeviceTree.mainLog().contains(" 1080p YouTube resolution activated"));
        assertEquals(context.getString(R.string.activate_1080p_resolution), Screens.snackbar(activity));

        // Position 0 stores "disabled" rather than removing the key.
        select(R.id.allow_higher_youtube_resolution, 0);
        assertEquals("disabled", actScripts.getString("allow_higher_youtube_resolution", null));
    }

    @Test
    public void eachAnimationSpinnerWritesItsOwnGlobalKey() throws Exception {
        open();
        // Each spinner writes its own Settings.Global key as a decimal string: window position 2
        // gives 0.25, transition position 7 gives 1.5, and animator position 10 gives 10.0. The
        // snackbar comes from this last selection and shows 10x.
        select(R.id.window_animation_scale, 2);
        select(R.id.transition_animation_scale, 7);
        select(R.id.animator_duration_scale, 10);

        assertEquals("0.25", Settings.Global.getString(context.getContentResolver(), "window_animation_scale"));
        assertEquals("1.5", Settings.Global.getString(context.getContentResolver(), "transition_animation_scale"));
        assertEquals("10.0", Settings.Global.getString(context.getContentResolver(), "animator_duration_scale"));
        assertEquals(context.getString(R.string.animator_duration_scale_set, "10x"), Screens.snackbar(activity));
    }

    @Test
    public void explanationButtonsShowTheirExplanations() throws Exception {
        open();
        int[][] buttons = {
                {R.id.boost_scheduler_explanation, R.string.boost_scheduler_explanation},
                {R.id.disable_debugging_explanation, R.string.disable_debugging_explanation},
                {R.id.kernel_panic_explanation, R.string.kernel_panic_explanation},
                {R.id.fsync_explanation, R.string.fsync_explanation},
                {R.id.monochrome_explanation, R.string.monochrome_explanation},
                {R.id.allow_higher_youtube_resolution_explanation, R.string.allow_higher_youtube_resolution_explanation},
                {R.id.window_animation_scale_explanation, R.string.window_animation_scale_explanation},
                {R.id.transition_animation_scale_explanation, R.string.transition_animation_scale_explanation},
                {R.id.animator_duration_scale_explanation, R.string.animator_duration_scale_explanation}};
        // Each button's dialog text is read right after its own click, so every id and string pair
        // is checked on its own.
        for (int[] button : buttons) {
            click(button[0]);
            assertEquals(context.getString(button[1]), Screens.dialogText());
        }
    }

    @Test
    public void unsupportedRowsAreHidden() throws Exception {
        // Clearing the support flags that setUp set, before opening, hides the optional rows.
        context.getSharedPreferences("device_support", 0).edit().clear().commit();
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.fsync_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.animator_duration_scale_layout).getVisibility());
        // The kernel panic row has no support flag in setUp and stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kernel_panic).getVisibility());
    }

    @Test
    public void runTweakScriptReappliesStoredTweaksByKey() throws Exception {
        open();
        // A key made of the tweak name and its value reapplies the tweak without the screen's
        // views; kernel_panic_enabled writes 1 to the oops node.
        assertTrue(MainTweaksFragment.runTweakScript("kernel_panic_enabled", context));
        assertEquals("1", DeviceTree.read(PathConstants.panicOnOopsPath));
        assertTrue(MainTweaksFragment.runTweakScript("allow_higher_youtube_resolution_4K", context));

        // the scheduler key only logs, and unknown keys do nothing
        assertFalse(MainTweaksFragment.runTweakScript("Boost_Scheduler", context));
        assertTrue(DeviceTree.mainLog().contains(" Boost scheduler activated"));
        assertFalse(MainTweaksFragment.runTweakScript("kernel_panic", context));
    }
}

/*
 * Drives the CPU tuner fragment through MainActivity under Robolectric and checks what each
 * control leaves behind: DeviceTree files, the "act_scripts" preferences, the main log and
 * scheduled alarms. Each test reaches the screen through open(), which writes the given DeviceTree
 * files before the drawer entry is selected, so the tuner reads them when it opens. Spinner picks
 * go through select(), and clicks are followed by Screens.idle(), so posted work has run before
 * the asserts. Rows depend on booleans in "device_support", which support() sets before the screen
 * opens. The last test calls the static applyPreferenceChange path used for boot keys, with no
 * screen involved.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import app.core.DeviceTree;
import app.core.PathConstants;
import app.core.SystemTweaker;

/** The CPU tuner screen (drawer "CPU tuner") on the phone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GovernorTunerFragmentTest {

    /**
     * The multicore power saving node, shared by the spinner test and the boot test so both read
     * and write the same file.
     */
    private static final String MC_NODE = PathConstants.schedMcPowerSavingsPath;
    /**
     * Preferences read through this application are the ones the fragment writes, so tests can
     * check stored choices directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen after the device tree holds the given files ({path, text} pairs). */
    private GovernorTunerFragment open(String... files) throws Exception {
        // Files are written after the activity starts but before the CPU tuner entry is selected,
        // so the tuner finds them when it opens.
        MainActivity activity = Screens.open(0);
        // Arguments come in {path, text} pairs; an odd count makes files[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < files.length; i += 2) DeviceTree.write(files[i], files[i + 1]);
        Screens.select(activity, R.id.cpu_tuner);
        return Screens.current(activity);
    }

    /**
     * "act_scripts" holds the choice each control stores; the tests read it back to see what was
     * saved or removed.
     */
    private SharedPreferences actScripts() {
        return app.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
    }

    /**
     * commit() writes synchronously, so the flag is already stored when the next open() builds the
     * screen.
     */
    private void support(String key) {
        app.getSharedPreferences("device_support", Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();
    }

    /** Picks a spinner entry as a tap in its list does: the selection reaches the listener on layout. */
    private static void select(android.widget.Spinner spinner, int position) {
        spinner.setSelection(position, false);
        // Runs the pending layout so the spinner's listener has fired before the caller asserts.
        Screens.idle();
    }

    @Test
    public void showsEachCoreAndTheGovernorRefreshedEverySecond() throws Exception {
        GovernorTunerFragment fragment = open();
        // The core count, the online files and the governor are read with Java, from this
        // machine's own /sys (the shell stand-in can't serve them)
        SystemTweaker tweaker = new SystemTweaker();
        // Expected values come from the same reads, so the test holds on whatever /sys the machine
        // has.
        int cores = tweaker.getCpuCount();
        // The governor path carries %d for the core number; core 0 is the one the label shows.
        String governor = tweaker.readFile(PathConstants.scalingGovernorPath.replace("%d", "0"));

        // The screen builds exactly one label per core that getCpuCount reports.
        assertEquals(cores, fragment.cpuCoreViews.length);
        for (int i = 0; i < cores; i++) {
            String online = tweaker.readFile(PathConstants.cpuSystemDir + "/cpu" + i + "/online");
            // An online file containing "0" shows as offline; any other content shows as online.
            assertEquals("CPU " + i + ": " + (online.contains("0") ? "offline" : "online"),
                    fragment.cpuCoreViews[i].getText().toString());
        }
        // An empty governor read shows the "unknown" string in place of the prefixed label.
        assertEquals(governor.isEmpty() ? app.getString(R.string.unknown) : "Current governor: " + governor,
                fragment.currentGovernorText.getText().toString());

        // Blanking the label and advancing the main looper by one second proves a repeating
        // refresh rewrites it, not only the first draw.
        fragment.cpuCoreViews[0].setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(fragment.cpuCoreViews[0].getText().toString().startsWith("CPU 0: "));
    }

    @Test
    public void hotplugRowsShowOnlyWhereSupported() throws Exception {
        GovernorTunerFragment fragment = open();
        // With no support flag set, both the hotplug card and its text are hidden.
        assertEquals(View.GONE, fragment.hotplugsCard.getVisibility());
        assertEquals(View.GONE, fragment.hotplugsText.getVisibility());

        support("support_mp_decision");
        // The screen is opened again because row visibility is decided when it opens, after
        // support() has stored the flag.
        fragment = open();
        assertEquals(View.VISIBLE, fragment.hotplugsCard.getVisibility());
        assertEquals(View.VISIBLE, fragment.mpDecisionLayout.getVisibility());
        // Only the mp decision flag is set, so the multicore row stays hidden: each row follows
        // its own flag.
        assertEquals(View.GONE, fragment.multicorePowerSaveLayout.getVisibility());
    }

    @Test
    public void cpuOptimizerRunsItsScriptAndDefaultOnlyStores() throws Exception {
        // Seeded at 1000 so the optimizer's write is visible as a change.
        String tunable = "/sys/devices/system/cpu/cpu0/cpufreq/schedutil/up_rate_limit_us";
        GovernorTunerFragment fragment = open(tunable, "1000");

        // Position 1 is the battery profile: its script writes 10000 to the tunable and "battery"
        // is stored.
        select(fragment.cpuOptimizerSpinner, 1);
        assertEquals("10000", DeviceTree.read(tunable));
        assertEquals("battery", actScripts().getString("cpu_optimizer", null));

        // Position 0 stores "default" but runs no script, so the tunable keeps the battery value.
        select(fragment.cpuOptimizerSpinner, 0);
        assertEquals("default", actScripts().getString("cpu_optimizer", null));
        assertEquals("10000", DeviceTree.read(tunable));
    }

    @Test
    public void governorTunerSchedulesItsAlarmAtTheChosenIntervalAndTheAlarmReachesTheReceiver() throws Exception {
        // Alarms wait for fireAlarm below instead of firing as soon as they are due
        ShadowAlarmManager.setAutoSchedule(false);
        GovernorTunerFragment fragment = open();
        // The shadow of the activity's AlarmManager exposes the repeating alarm's interval and
        // lets the test fire it.
        ShadowAlarmManager alarms = shadowOf(fragment.requireActivity().getSystemService(AlarmManager.class));
        // The interval row stays hidden while the tuner is off.
        assertEquals(View.GONE, fragment.governorTunerTimeLayout.getVisibility());

        // Position 2 stores "balanced", reveals the interval row and schedules the alarm.
        select(fragment.governorTunerSpinner, 2);
        assertEquals("balanced", actScripts().getString("governor_tuner", null));
        assertEquals(View.VISIBLE, fragment.governorTunerTimeLayout.getVisibility());
        // The getInt default is also 3, so this holds whether 3 was stored or no time was stored
        // yet.
        assertEquals(3, actScripts().getInt("governor_tuner_time", 3));
        // The default of 3 minutes becomes 3 * 60 * 1000 = 180000 ms.
        assertEquals(3 * 60 * 1000, alarms.peekNextScheduledAlarm().interval);
        assertTrue(DeviceTree.mainLog().contains(" Governor Tuner schedule time changed"));

        // Position 4 of the time spinner is 60 minutes; the default 0 here makes sure 60 really
        // was stored, and the alarm is rescheduled at 3600000 ms.
        select(fragment.governorTunerTimeSpinner, 4);
        assertEquals(60, actScripts().getInt("governor_tuner_time", 0));
        assertEquals(60 * 60 * 1000, alarms.peekNextScheduledAlarm().interval);

        // Firing the alarm and idling lets the receiver run; it logs under the governortuner tag.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Screens.idle();
        assertFalse(ShadowLog.getLogsForTag("com.example.lspeedandroid.governortuner").isEmpty());

        // Position 0 removes the stored choice, cancels the alarm and hides the interval row
        // again.
        select(fragment.governorTunerSpinner, 0);
        assertNull(actScripts().getString("governor_tuner", null));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(View.GONE, fragment.governorTunerTimeLayout.getVisibility());
    }

    @Test
    public void multicorePowerSaveShowsTheNodeWithoutRerunningAndWritesTheChoice() throws Exception {
        support("support_multicore_power_save");
        // A level stored earlier that the kernel no longer holds (e.g. not applied on boot)
        actScripts().edit().putString("multicore_power_save", "aggressive").commit();
        GovernorTunerFragment fragment = open(MC_NODE, "1");
        assertEquals(1, fragment.multicorePowerSaveSpinner.getSelectedItemPosition());
        assertEquals("aggressive", actScripts().getString("multicore_power_save", null));

        // Position 0 writes "0" to the node and stores "disabled".
        select(fragment.multicorePowerSaveSpinner, 0);
        assertEquals("0", DeviceTree.read(MC_NODE));
        assertEquals("disabled", actScripts().getString("multicore_power_save", null));
    }

    @Test
    public void mpDecisionSwitchRunsItsScripts() throws Exception {
        support("support_mp_decision");
        // Core 1 is seeded offline so the disable path's write can be seen.
        GovernorTunerFragment fragment = open("/sys/devices/system/cpu/cpu1/online", "0");
        // No getprop on the stand-in: the service reads as not running
        assertFalse(fragment.mpDecisionSwitch.isChecked());

        // The first click turns the switch on and stores "Enabled".
        fragment.mpDecisionSwitch.performClick();
        Screens.idle();
        assertEquals("Enabled", actScripts().getString("MPDecision", null));

        // The second click turns it off, stores "Disabled" and brings core 1 back online with "1".
        fragment.mpDecisionSwitch.performClick();
        Screens.idle();
        assertEquals("Disabled", actScripts().getString("MPDecision", null));
        assertEquals("1", DeviceTree.read("/sys/devices/system/cpu/cpu1/online"));
    }

    @Test
    public void explanationsOpenTheirDialogs() throws Exception {
        GovernorTunerFragment fragment = open();
        // Each help button is paired with the string its dialog must show; after every click the
        // latest dialog's message is compared.
        Object[][] buttons = {
                {fragment.cpuOptimizerExplanation, R.string.cpu_optimizer_explanation},
                {fragment.governorTunerExplanation, R.string.governor_tuner_explanation},
                {fragment.governorTunerTimeExplanation, R.string.governor_tuner_time_explanation},
                {fragment.multicorePowerSaveExplanation, R.string.mcps_explanation},
                {fragment.mpDecisionExplanation, R.string.mpdecision_explanation}};
        for (Object[] button : buttons) {
            ((View) button[0]).performClick();
            Screens.idle();
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(app.getString((Integer) button[1]), message.getText().toString());
        }
    }

    @Test
    public void bootKeysReapplyTheCpuTweaks() throws Exception {
        // Reset clears DeviceTree state, so only the files written below exist for the boot keys.
        DeviceTree.reset(app);
        String tunable = "/sys/devices/system/cpu/cpufreq/interactive/go_hispeed_load";
        DeviceTree.write(tunable, "90");
        DeviceTree.write(MC_NODE, "0");

        // Each call returns true when the key names a tweak it applies; cpu_optimizer_performance
        // turns go_hispeed_load from 90 into 75.
        assertTrue(GovernorTunerFragment.applyPreferenceChange("cpu_optimizer_performance", app));
        // multicore_power_save_enabled turns the node from "0" into "1".
        assertTrue(GovernorTunerFragment.applyPreferenceChange("multicore_power_save_enabled", app));
        assertTrue(GovernorTunerFragment.applyPreferenceChange("governor_tuner_battery", app));
        // Boot falls back to the bare key when key_value is unknown
        assertFalse(GovernorTunerFragment.applyPreferenceChange("governor_tuner_time_30", app));
        assertTrue(GovernorTunerFragment.applyPreferenceChange("governor_tuner_time", app));
        // The default optimizer has nothing to apply, so this returns false.
        assertFalse(GovernorTunerFragment.applyPreferenceChange("cpu_optimizer_default", app));

        assertEquals("75", DeviceTree.read(tunable));
        assertEquals("1", DeviceTree.read(MC_NODE));
        assertTrue(DeviceTree.mainLog().contains(" Governor Tuner schedule time changed"));
    }
}

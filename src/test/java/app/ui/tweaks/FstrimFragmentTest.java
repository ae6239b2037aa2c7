/*
 * Drives the fstrim screen with Robolectric. "Trim now" runs the trims of the checked partitions
 * in the background, and the test polls with Background.await until the progress dialog closes and
 * the trim log has been updated. The checkboxes store their choices in "act_scripts", and the
 * scheduler spinner stores an interval in minutes and arms or cancels a repeating AlarmManager
 * alarm for FstrimReceiver. The static restoreOnBoot reports whether a stored key belongs to the
 * scheduler.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.Screens;
import com.ralrario.lspeedandroid.receivers.FstrimReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import app.core.DeviceTree;
import app.core.PathConstants;
import app.core.SystemTweaker;

@RunWith(RobolectricTestRunner.class)
public class FstrimFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences actScripts = context.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        // Each test starts from a reset tree, so the main log and the trim log begin empty.
        DeviceTree.reset(context);
    }

    private FstrimFragment open() {
        return Screens.current(Screens.open(R.id.fstrim));
    }

    @Test
    public void fstrimNowTrimsTheChosenPartitionsAndShowsTheTrimLog() throws Exception {
        FstrimFragment fragment = open();
        // Before any trim has run, the view shows the "not trimmed" text instead of a log.
        assertEquals(context.getString(R.string.not_trimmed), fragment.trimLog.getText().toString());

        // Persist starts unchecked, so this click adds it to the cache, data and system partitions
        // that are on already.
        fragment.trimPersistBox.performClick();
        fragment.fstrimNowButton.performClick();
        // The trims run off the main thread, so the test polls until both the dialog and the log
        // view show that the run has ended.
        Background.await(() -> !fragment.progressDialog.isShowing()
                && !fragment.trimLog.getText().toString().equals(context.getString(R.string.not_trimmed)));

        // one result line per chosen partition: cache, data, persist and system
        assertEquals(4, Files.readAllLines(new File(PathConstants.trimLogFile).toPath()).size());
        assertTrue(DeviceTree.mainLog().contains("FStrim is running.."));
        assertTrue(DeviceTree.mainLog().contains("FStrim finished"));
        // The view must show exactly what the trim log file holds, read back as root.
        assertEquals(new SystemTweaker().readFileAsRoot(PathConstants.trimLogFile, true, false),
                fragment.trimLog.getText().toString());

        // leaving the screen while the trims run lets them finish
        List<Throwable> crashes = Background.crashes();
        fragment.fstrimNowButton.performClick();
        Screens.leave((MainActivity) fragment.requireActivity());
        // The wait ends when a crash shows up or when the finish message has appeared twice, once
        // for each run.
        Background.await(() -> !crashes.isEmpty() || DeviceTree.mainLog().split("FStrim finished").length == 3);
        // The short pause lets late background work fail before the crash list is checked.
        Thread.sleep(200);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void checkboxesStoreTheirChoiceOptionsCollapseAndTheSchedulerIsExplained() {
        FstrimFragment fragment = open();
        // Options start collapsed, and each click on the collapsing layout toggles them.
        assertEquals(View.GONE, fragment.optionsLayout.getVisibility());
        fragment.collapsingLayout.performClick();
        assertEquals(View.VISIBLE, fragment.optionsLayout.getVisibility());
        fragment.collapsingLayout.performClick();
        assertEquals(View.GONE, fragment.optionsLayout.getVisibility());

        fragment.schedulerExplanationButton.performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.fstrim_scheduler_explanation), message.getText().toString());

        assertTrue(fragment.trimCacheBox.isChecked() && !fragment.trimPersistBox.isChecked());
        fragment.trimCacheBox.performClick();
        fragment.trimPersistBox.performClick();
        // The defaults passed here are the opposite of the expected values, so the assertions pass
        // only if the clicks really wrote their keys.
        assertFalse(actScripts.getBoolean("trim_cache", true));
        assertTrue(actScripts.getBoolean("trim_persist", false));
        // A newly opened screen must read the stored choices back into its checkboxes.
        fragment = open();
        assertTrue(!fragment.trimCacheBox.isChecked() && fragment.trimPersistBox.isChecked());
    }

    @Test
    public void schedulerStoresMinutesArmsTheAlarmLogsAndIsShownOnOpening() throws Exception {
        FstrimFragment fragment = open();
        // the two-argument form reports the pick with its view, as a tap does
        fragment.fstrimScheduler.setSelection(3, false);
        Screens.idle();

        // "2 hours" is stored in minutes
        assertEquals(120, actScripts.getInt("fstrim_scheduler", 0));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // 120 minutes × 60 × 1000 = 7200000 ms between repeats.
        assertEquals(120 * 60 * 1000, alarm.getIntervalMs());
        // The alarm's pending intent must target FstrimReceiver.
        assertEquals(FstrimReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(DeviceTree.mainLog().contains("FStrim scheduler is activated"));
        assertTrue(DeviceTree.mainLog().contains("FStrim schedule every 120 minutes"));
        // Reopening maps the stored 120 minutes back to spinner position 3.
        assertEquals(3, open().fstrimScheduler.getSelectedItemPosition());
    }

    @Test
    public void disablingTheSchedulerForgetsTheIntervalAndCancelsTheAlarm() {
        // 1440 minutes is stored and the alarm is armed, as if an earlier session had chosen it;
        // this value maps to position 7.
        actScripts.edit().putInt("fstrim_scheduler", 1440).apply();
        new SystemTweaker().scheduleAlarm(FstrimReceiver.class, context, 1440);
        FstrimFragment fragment = open();
        assertEquals(7, fragment.fstrimScheduler.getSelectedItemPosition());

        // Position 0 turns the scheduler off: the stored interval must be removed and no alarm may
        // remain.
        fragment.fstrimScheduler.setSelection(0, false);
        Screens.idle();

        assertFalse(actScripts.contains("fstrim_scheduler"));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void restoreOnBootLogsOnlyTheSchedulerKey() throws Exception {
        // Keys other than the scheduler's return false and write nothing to the main log.
        assertFalse(FstrimFragment.restoreOnBoot("trim_cache"));
        assertEquals("", DeviceTree.mainLog());

        assertTrue(FstrimFragment.restoreOnBoot("fstrim_scheduler"));
        assertTrue(DeviceTree.mainLog().contains("FStrim scheduler is activated"));
    }
}

/*
 * Exercises the I/O tweaks fragment: the scheduler tuner, the SD card read-ahead, the block
 * profile spinner, the extended queue, remount and I/O stats switches, the help dialogs and the
 * static runTweak path that boot uses. open() starts straight on the I/O entry, and block files
 * are written only afterwards, because the tweaks read /sys/block when a switch or runTweak runs,
 * not when the screen opens. Results are checked in DeviceTree files, the main log and
 * "act_scripts", after click() has idled the main looper.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.DeviceTree;

/** The I/O tweaks screen (drawer "I/O tweaks") on the phone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IoBlocksFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Screens.open with the io_tweaks id lands on this screen directly, with no separate select.
     */
    private IoBlocksFragment open() {
        MainActivity activity = Screens.open(R.id.io_tweaks);
        return Screens.current(activity);
    }

    private SharedPreferences actScripts() {
        return app.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
    }

    /**
     * Idling after the click lets the handler and any work it posts finish before the asserts.
     */
    private static void click(View view) {
        view.performClick();
        Screens.idle();
    }

    @Test
    public void schedulerTunerWritesTheActiveSchedulersTunables() throws Exception {
        IoBlocksFragment fragment = open();
        // The bracketed name marks the active scheduler, deadline here, so the tuner writes
        // deadline's tunables: fifo_batch 16 to 8 and read_expire 500 to 250, logging each write
        // with the block name.
        DeviceTree.write("/sys/block/sda/queue/scheduler", "noop [deadline] cfq");
        DeviceTree.write("/sys/block/sda/queue/iosched/fifo_batch", "16");
        DeviceTree.write("/sys/block/sda/queue/iosched/read_expire", "500");

        click(fragment.schedulerTunerSwitch);

        assertEquals("8", DeviceTree.read("/sys/block/sda/queue/iosched/fifo_batch"));
        assertEquals("250", DeviceTree.read("/sys/block/sda/queue/iosched/read_expire"));
        assertTrue(DeviceTree.mainLog().contains(" read_expire=250 in sda"));
        assertEquals("Enabled", actScripts().getString("Scheduler_Tuner", null));
    }

    @Test
    public void schedulerTunerFollowsEachBlocksSchedulerAndSkipsMissingTunables() throws Exception {
        open();
        // mmcblk0 runs cfq, so its slice_idle goes from 8 to 0 while fifo_batch, which the cfq set
        // does not touch, stays 16.
        DeviceTree.write("/sys/block/mmcblk0/queue/scheduler", "noop deadline [cfq]");
        DeviceTree.write("/sys/block/mmcblk0/queue/iosched/slice_idle", "8");
        DeviceTree.write("/sys/block/mmcblk0/queue/iosched/fifo_batch", "16");
        // loop0 reports "none" with no bracketed choice, so nothing is written for it.
        DeviceTree.write("/sys/block/loop0/queue/scheduler", "none");
        DeviceTree.write("/sys/block/loop0/queue/iosched/fifo_batch", "16");

        assertTrue(IoBlocksFragment.runTweak("Scheduler_Tuner", app));

        assertEquals("0", DeviceTree.read("/sys/block/mmcblk0/queue/iosched/slice_idle"));
        assertEquals("16", DeviceTree.read("/sys/block/mmcblk0/queue/iosched/fifo_batch"));
        // quantum was never seeded and is not created, so tunables missing from the block are
        // skipped.
        assertFalse(DeviceTree.file("/sys/block/mmcblk0/queue/iosched/quantum").exists());
        assertEquals("16", DeviceTree.read("/sys/block/loop0/queue/iosched/fifo_batch"));
        assertTrue(DeviceTree.mainLog().contains(" Scheduler tuner activated"));
    }

    @Test
    public void sdTweakSetsTheCardsReadAhead() throws Exception {
        // The SD row only shows with support_sd_card set.
        app.getSharedPreferences("device_support", Context.MODE_PRIVATE).edit().putBoolean("support_sd_card", true).commit();
        IoBlocksFragment fragment = open();
        DeviceTree.write("/sys/block/mmcblk1/queue/read_ahead_kb", "128");

        click(fragment.sdTweakSwitch);

        // The stand-in has no block device, so the size reads as 0: the smallest step.
        assertEquals("256", DeviceTree.read("/sys/block/mmcblk1/queue/read_ahead_kb"));
        // The log reports the read-ahead that was chosen.
        assertTrue(DeviceTree.mainLog().contains(" Read Ahead based on SD Card size: 256KB"));
    }

    @Test
    public void sdTweakPicksTheCardBySdaAndIsHiddenWithoutCardSupport() throws Exception {
        IoBlocksFragment fragment = open();
        // No support flag is set, so the SD row is hidden.
        assertEquals(View.GONE, fragment.sdTweakLayout.getVisibility());

        // With sda present the card is taken as mmcblk0, so only mmcblk0 moves from 128 to 256 and
        // mmcblk1 stays 128.
        DeviceTree.write("/sys/block/sda/queue/read_ahead_kb", "128");
        DeviceTree.write("/sys/block/mmcblk0/queue/read_ahead_kb", "128");
        DeviceTree.write("/sys/block/mmcblk1/queue/read_ahead_kb", "128");
        IoBlocksFragment.runTweak("SD_Tweak", app);
        assertEquals("256", DeviceTree.read("/sys/block/mmcblk0/queue/read_ahead_kb"));
        assertEquals("128", DeviceTree.read("/sys/block/mmcblk1/queue/read_ahead_kb"));

        // After the reset no card node exists, so the tweak logs that the card is unavailable and
        // writes nothing.
        DeviceTree.reset(app);
        IoBlocksFragment.runTweak("SD_Tweak", app);
        assertTrue(DeviceTree.mainLog().contains(" External SD card is unavailable"));
    }

    @Test
    public void ioBlocksSpinnerRunsTheChosenProfile() throws Exception {
        IoBlocksFragment fragment = open();
        DeviceTree.write("/sys/block/sda/queue/read_ahead_kb", "128");
        DeviceTree.write("/sys/block/sda/queue/nr_requests", "64");

        // Position 2 is the balanced profile: read-ahead becomes 512 and nr_requests 128, and
        // "balanced" is stored.
        fragment.ioBlocksSpinner.setSelection(2, false);
        Screens.idle();

        assertEquals("512", DeviceTree.read("/sys/block/sda/queue/read_ahead_kb"));
        assertEquals("128", DeviceTree.read("/sys/block/sda/queue/nr_requests"));
        assertEquals("balanced", actScripts().getString("io_blocks_optimization", null));
    }

    @Test
    public void extendedQueueAndRemountSwitches() throws Exception {
        IoBlocksFragment fragment = open();
        DeviceTree.write("/sys/block/sda/queue/nr_requests", "128");

        // The extended queue raises nr_requests from 128 to 512; remount stores "Enabled", and
        // turning it off removes the key.
        click(fragment.extendedQueueSwitch);
        click(fragment.ioRemountSwitch);
        assertEquals("512", DeviceTree.read("/sys/block/sda/queue/nr_requests"));
        assertEquals("Enabled", actScripts().getString("IO_Remount", null));

        click(fragment.ioRemountSwitch);
        assertNull(actScripts().getString("IO_Remount", null));
    }

    @Test
    public void ioStatsSwitchStoresUnderOneKeyAndRestores() throws Exception {
        IoBlocksFragment fragment = open();
        DeviceTree.write("/sys/block/sda/queue/iostats", "1");
        // Turning the switch on writes "0" to iostats.
        click(fragment.ioStatsSwitch);
        assertEquals("0", DeviceTree.read("/sys/block/sda/queue/iostats"));

        // A reopened screen shows the switch checked from the stored state; turning it off writes
        // "1" and stores "enabled" under the same key, and the next open shows the switch
        // unchecked.
        fragment = open();
        assertTrue(fragment.ioStatsSwitch.isChecked());
        DeviceTree.write("/sys/block/sda/queue/iostats", "0");
        click(fragment.ioStatsSwitch);
        assertEquals("1", DeviceTree.read("/sys/block/sda/queue/iostats"));
        assertEquals("enabled", actScripts().getString("disable_io_stats", null));
        assertFalse(open().ioStatsSwitch.isChecked());
    }

    @Test
    public void explanationsOpenTheirDialogs() {
        IoBlocksFragment fragment = open();
        // Each help button is paired with the string its dialog must show.
        Object[][] buttons = {
                {fragment.schedulerTunerExplanation, R.string.scheduler_tuner_explanation},
                {fragment.sdTweakExplanation, R.string.sd_tweak_explanation},
                {fragment.ioBlocksExplanation, R.string.io_blocks_optimization_explanation},
                {fragment.extendedQueueExplanation, R.string.io_extended_queue_explanation},
                {fragment.ioRemountExplanation, R.string.partition_remount_explanation},
                {fragment.ioStatsExplanation, R.string.io_stats_explanation}};
        for (Object[] button : buttons) {
            click((View) button[0]);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(app.getString((Integer) button[1]), message.getText().toString());
        }
    }

    @Test
    public void runTweakAppliesBootKeys() throws Exception {
        open();
        DeviceTree.write("/sys/block/sda/queue/read_ahead_kb", "128");
        DeviceTree.write("/sys/block/sda/queue/iostats", "0");

        // The performance profile sets read-ahead to 1024.
        assertTrue(IoBlocksFragment.runTweak("io_blocks_optimization_performance", app));
        // Boot tries key_value first: disable_io_stats stored as "enabled" enables the stats.
        assertTrue(IoBlocksFragment.runTweak("disable_io_stats_enabled", app));
        // A disabled profile applies nothing and returns false.
        assertFalse(IoBlocksFragment.runTweak("io_blocks_optimization_disabled", app));

        assertEquals("1024", DeviceTree.read("/sys/block/sda/queue/read_ahead_kb"));
        assertEquals("1", DeviceTree.read("/sys/block/sda/queue/iostats"));
    }
}

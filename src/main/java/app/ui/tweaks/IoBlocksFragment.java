/*
 * Presents the I/O tweak screen and carries out the shell and block-device work behind it. When
 * the view is created, the fragment opens three preference stores and looks up its switches,
 * spinner and info buttons. It restores each control from the act_scripts store, then hands each
 * switch to bindScriptSwitch with the preference key, state string and script id it should use.
 * Those script ids are matched in the static runTweak, which applyTweak calls with the activity as
 * context. runTweak runs a whole shell script read from the app's assets, or, for the scheduler
 * tuner and SD tweak, writes values to block-device files as root and appends a timestamped line
 * per step to the main log file.
 */
package app.ui.tweaks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ralrario.lspeedandroid.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.PathConstants;
import app.core.ScriptFragment;
import app.core.SystemTweaker;
import app.util.CommonUtils;

/**
 * Its controls sit in public fields that are all filled in onViewCreated, so none of them may be
 * used before that callback has run.
 */
public class IoBlocksFragment extends ScriptFragment {

    /**
     * Read twice in onViewCreated, both times for support_sd_card with a default of false: once to
     * hide the SD tweak row and once to decide whether the SD switch is restored from its saved
     * state.
     */
    public SharedPreferences deviceSupportPreferences;
    /**
     * Source of every saved control state on this screen. Each switch's key is read with a default
     * string, and the spinner's key io_blocks_optimization falls back to disabled when absent.
     */
    public SharedPreferences actScriptsPreferences;
    public SharedPreferences appPreferences;

    /**
     * Each of these five switches is restored from act_scripts and then bound with
     * bindScriptSwitch; for any one switch the two calls must use the same key and state strings.
     */
    public SwitchMaterial schedulerTunerSwitch;
    public SwitchMaterial sdTweakSwitch;
    public SwitchMaterial extendedQueueSwitch;
    public SwitchMaterial ioRemountSwitch;
    public SwitchMaterial ioStatsSwitch;

    /**
     * Six info buttons, one for each switch and one for the spinner; each gets its own listener
     * class, all built with this fragment as argument.
     */
    public AppCompatImageButton schedulerTunerExplanation;
    public AppCompatImageButton sdTweakExplanation;
    public AppCompatImageButton ioBlocksExplanation;
    public AppCompatImageButton extendedQueueExplanation;
    public AppCompatImageButton ioRemountExplanation;
    public AppCompatImageButton ioStatsExplanation;

    /**
     * Its four positions stand for disabled, power_saving, balanced and performance, in that
     * order, matching the strings stored under io_blocks_optimization.
     */
    public AppCompatSpinner ioBlocksSpinner;

    /**
     * Row for the SD tweak; set to GONE when the device_support store does not report SD card
     * support.
     */
    public LinearLayout sdTweakLayout;

    /**
     * The system can recreate fragments through a public no-argument constructor, so this one must
     * stay public and take no parameters.
     */
    public IoBlocksFragment() {
        new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()).format(new Date());
    }


    /**
     * Sets the activity title to the I/O tweak string, turns on options-menu callbacks so
     * onPrepareOptionsMenu is called, and inflates the layout with attachToRoot false, since the
     * fragment's container attaches the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle(R.string.io_tweak);
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_io_tweaks, container, false);
    }

    /**
     * Adds no menu items of its own; the call only passes through to the superclass.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs in a fixed order: loadPrefs, then the three stores, then view lookups, then restoring
     * saved state, then listeners. Saved state is applied to the switches and spinner before
     * bindScriptSwitch or any listener is attached to those same controls.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPrefs();

        // Each store is opened by name in private mode on the host activity, so these names must
        // match the names used wherever the values are written.
        deviceSupportPreferences = getActivity().getSharedPreferences("device_support", Context.MODE_PRIVATE);
        actScriptsPreferences = getActivity().getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
        appPreferences = getActivity().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

        // Views
        sdTweakLayout = getActivity().findViewById(R.id.sd_tweak_layout);

        // Lookups search the activity's view hierarchy rather than the inflated view, so each id
        // must resolve there; if an id also appeared elsewhere in the activity, the first match
        // found would be used.
        schedulerTunerSwitch = getActivity().findViewById(R.id.scheduler_tuner);
        sdTweakSwitch = getActivity().findViewById(R.id.sd_tweak);
        extendedQueueSwitch = getActivity().findViewById(R.id.io_extended_queue);
        ioRemountSwitch = getActivity().findViewById(R.id.io_remount);
        ioStatsSwitch = getActivity().findViewById(R.id.io_stats);

        ioBlocksSpinner = getActivity().findViewById(R.id.io_blocks_optimization);

        schedulerTunerExplanation = getActivity().findViewById(R.id.scheduler_tuner_explanation);
        sdTweakExplanation = getActivity().findViewById(R.id.sd_tweak_explanation);
        ioBlocksExplanation = getActivity().findViewById(R.id.io_blocks_optimization_explanation);
        extendedQueueExplanation = getActivity().findViewById(R.id.fio_extended_queue_explanation);
        ioRemountExplanation = getActivity().findViewById(R.id.io_remount_explanation);
        ioStatsExplanation = getActivity().findViewById(R.id.io_stats_explanation);

        // Check if device supports external SD card
        if (!deviceSupportPreferences.getBoolean("support_sd_card", false))
            sdTweakLayout.setVisibility(View.GONE);

        // Set switch status from prefs
        CommonUtils.setSwitchFromPref(actScriptsPreferences, "Scheduler_Tuner", "Default", "Enabled", schedulerTunerSwitch);

        // Set switch status from prefs
        if (deviceSupportPreferences.getBoolean("support_sd_card", false)) {
            // Restored only when device_support reports an SD card. The same check, with false as
            // the default for a missing key, hides sdTweakLayout earlier, so devices without that
            // flag neither see this switch nor have its saved state applied.
            CommonUtils.setSwitchFromPref(actScriptsPreferences, "SD_Tweak", "Default", "Enabled", sdTweakSwitch);
        }

        // Set switch status from prefs
        CommonUtils.setSwitchFromPref(actScriptsPreferences, "IO_Extended_Queue", "Default", "Enabled", extendedQueueSwitch);

        // Set switch status from prefs
        CommonUtils.setSwitchFromPref(actScriptsPreferences, "IO_Remount", "Default", "Enabled", ioRemountSwitch);

        // Set switch status from prefs
        CommonUtils.setSwitchFromPref(actScriptsPreferences, "disable_io_stats", "default", "disabled", ioStatsSwitch);

        // Set spinner status from prefs
        switch (actScriptsPreferences.getString("io_blocks_optimization", "disabled")) {
            // A missing key falls back to disabled, position 0. A stored string outside these four
            // matches no case and leaves the selection untouched. The positions must follow the
            // order of the spinner's entries for the right label to show.
            case "disabled" -> ioBlocksSpinner.setSelection(0);
            case "power_saving" -> ioBlocksSpinner.setSelection(1);
            case "balanced" -> ioBlocksSpinner.setSelection(2);
            case "performance" -> ioBlocksSpinner.setSelection(3);
        }

        // Onclick info
        schedulerTunerExplanation.setOnClickListener(new SchedulerTunerInfoClickListener(this));
        // Each info button gets a separate listener class, all constructed with this fragment,
        // following the same pattern as the scheduler tuner button just above.
        sdTweakExplanation.setOnClickListener(new SdTweakInfoClickListener(this));
        ioBlocksExplanation.setOnClickListener(new IoBlocksClickListener(this));
        extendedQueueExplanation.setOnClickListener(new IoExtendedQueueClickListener(this));
        ioRemountExplanation.setOnClickListener(new PartitionRemountListener(this));
        ioStatsExplanation.setOnClickListener(new IoStatsExplanationListener(this));

        // The strings in each array repeat the key, state and id used by setSwitchFromPref
        // above and by the cases in runTweak. They must stay identical across all three, or the
        // switch runs no script.
        bindScriptSwitch(schedulerTunerSwitch, new Object[]{true, "Scheduler_Tuner", "Enabled", "Scheduler_Tuner"}, null, getString(R.string.scheduler_tuner_activated), getString(R.string.scheduler_tuner_deactivated));

        // The SD switch is bound even when its row was hidden and its saved state not applied
        // above.
        bindScriptSwitch(sdTweakSwitch, new Object[]{true, "SD_Tweak", "Enabled", "SD_Tweak"}, null, getString(R.string.sd_tweak_activated), getString(R.string.sd_tweak_deactivated));

        bindScriptSwitch(extendedQueueSwitch, new Object[]{true, "IO_Extended_Queue", "Enabled", "IO_Extended_Queue"}, null, getString(R.string.extended_queue_activated), getString(R.string.extended_queue_deactivated));

        bindScriptSwitch(ioRemountSwitch, new Object[]{true, "IO_Remount", "Enabled", "IO_Remount"}, null, getString(R.string.partition_remounting_activated), getString(R.string.partition_remounting_deactivated));

        // The disk-stats switch is the only one given a second array. Its strings are lower case:
        // the first array stores disabled and names the disable_io_stats script, the second stores
        // enabled under the same key and names enable_io_stats. The restore call for this switch
        // uses default and disabled, which must stay in step with these strings. Every other
        // switch passes null in this slot.
        bindScriptSwitch(ioStatsSwitch, new Object[]{true, "disable_io_stats", "disabled", "disable_io_stats"}, new Object[]{true, "disable_io_stats", "enabled", "enable_io_stats"}, getString(R.string.io_stats_activated), getString(R.string.io_stats_deactivated));

        // Attached last, after the saved selection has already been set.
        ioBlocksSpinner.setOnItemSelectedListener(new IoBlocksSpinnerListener(this));
    }

    /**
     * Returns runTweak's result, which is false only when the id matches no case there.
     */
    @Override
    public boolean applyTweak(String scriptId) {
        return runTweak(scriptId, getActivity());
    }

    /**
     * Static so it can run with nothing but a Context. Every recognised id returns true regardless
     * of what the shell calls or file writes did; only an unknown id returns false. Each call
     * builds its own SystemTweaker and timestamp, so nothing carries over from one run to the
     * next.
     */
    public static boolean runTweak(String scriptId, Context context) {
        SystemTweaker systemTweaker = new SystemTweaker();
        // Computed once per call, so every log line written during one tweak carries the same
        // bracketed time-then-date stamp however long the work takes.
        String currentDate = CommonUtils.formatNow(new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()));

        // Ids must match exactly, including case, the script ids given to bindScriptSwitch and the
        // spinner's ids; a mistyped id falls into default and returns false without running
        // anything.
        switch (scriptId) {
            case "io_blocks_optimization_power_saving" -> {
                // The asset holds a whole script, which is read and passed to runShellCommand in one
                // call. Its result is ignored.
                systemTweaker.runShellCommand(systemTweaker.readAssetFile("tweaks/io_tweaks_fragment/io_blocks_optimization_power_saving", context), false, true);
                return true;
            }
            // Same pattern as power saving with the balanced asset. The three spinner cases share
            // the io_blocks_optimization_ prefix; an id ending in disabled has no case here and
            // reaches default.
            case "io_blocks_optimization_balanced" -> {
                systemTweaker.runShellCommand(systemTweaker.readAssetFile("tweaks/io_tweaks_fragment/io_blocks_optimization_balanced", context), false, true);
                return true;
            }
            // Performance variant, run the same way with its own asset.
            case "io_blocks_optimization_performance" -> {
                systemTweaker.runShellCommand(systemTweaker.readAssetFile("tweaks/io_tweaks_fragment/io_blocks_optimization_performance", context), false, true);
                return true;
            }
            // Tunes every listed block device according to the scheduler it is currently using.
            // Only tunables whose files exist are written, so a block whose scheduler exposes
            // fewer files simply gets fewer writes.
            case "Scheduler_Tuner" -> {
                // Names of the entries under blockSysDir, one per block device, each used below as
                // a path segment.
                String[] allBlocks = systemTweaker.listDirectory(PathConstants.blockSysDir, true);

                // This start line and the final line after the loop bracket the per-value lines
                // written inside it.
                systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(currentDate, " Activating scheduler tuner..."), true, true, false);

                // An empty first name is taken to mean no devices were listed and the whole loop
                // is skipped; the closing log line and the true result still follow.
                if (!allBlocks[0].isEmpty()) {
                    // Each entry is handled on its own: one shell call to read its active
                    // scheduler, then only existence checks and root writes.
                    for (String block : allBlocks) {

                        // One builder receives the first cut command and then the second, so the
                        // two append calls must stay in this order to form a single pipeline.
                        StringBuilder cutSchedulerCommand = new StringBuilder();
                        CommonUtils.appendFourVoid(cutSchedulerCommand, PathConstants.busyboxPath, " cut -d [ -f2 /sys/block/", block, "/queue/scheduler |");
                        // The scheduler file lists the available schedulers with the active one in
                        // square brackets. The first cut keeps what follows the first [ and the
                        // second keeps what precedes the first ]. For noop [cfq] deadline, the
                        // first step gives cfq] deadline and the second cfq, which is then
                        // compared with the names below. This command reads /sys/block directly,
                        // while the tunable paths are built from blockSysDir.
                        String scheduler = systemTweaker.runShellCommand(CommonUtils.appendTwo(cutSchedulerCommand, PathConstants.busyboxPath, " cut -d] -f1"), false, true);

                        // Paths for every known tunable are built for each block before its
                        // scheduler is checked, each as blockSysDir, a slash, the block name and
                        // /queue/iosched/ plus the file name; for block sda this one is
                        // blockSysDir followed by /sda/queue/iosched/fifo_batch. For any one
                        // scheduler most of these paths go unused.
                        String fifoBatch = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/fifo_batch");
                        String frontMerges = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/front_merges");
                        String readExpire = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/read_expire");
                        String writeExpire = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/write_expire");
                        String writesStarved = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/writes_starved");
                        String maxWritesStarved = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/max_writes_starved");
                        String backSeekMax = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/back_seek_max");
                        String backSeekPenalty = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/back_seek_penalty");
                        String fifoExpireAsync = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/fifo_expire_async");
                        String fifoExpireSync = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/fifo_expire_sync");
                        String groupIdle = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/group_idle");
                        String lowLatency = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/low_latency");
                        String quantum = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/quantum");
                        String sliceAsync = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/slice_async");
                        String sliceAsyncRq = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/slice_async_rq");
                        String sliceIdle = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/slice_idle");
                        String sliceSync = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/slice_sync");
                        String targetLatency = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/target_latency");
                        String maxBudget = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/max_budget");
                        String maxBudgetAsyncRq = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/max_budget_async_rq");
                        String timeoutAsync = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/timeout_async");
                        String timeoutSync = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/timeout_sync");
                        String wrCoeff = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/wr_coeff");
                        String wrMaxSoftrtRate = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/wr_max_softrt_rate");
                        String wrMaxTime = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/wr_max_time");
                        String wrMinIdleTime = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/wr_min_idle_time");
                        String wrMinInterArrAsync = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/wr_min_inter_arr_async");
                        String wrRtMaxTime = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/wr_rt_max_time");
                        String hpReadQuantum = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/hp_read_quantum");
                        String hpSwriteQuantum = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/hp_swrite_quantum");
                        String lowStarvLimit = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/low_starv_limit");
                        String lpReadQuantum = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/lp_read_quantum");
                        String lpSwriteQuantum = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/lp_swrite_quantum");
                        String rdIdleData = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/rd_idle_data");
                        String rdIdleDataFreq = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/rd_idle_data_freq");
                        String readIdle = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/read_idle");
                        String readIdleFreq = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/read_idle_freq");
                        String regStarvLimit = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/reg_starv_limit");
                        String rpReadQuantum = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/rp_read_quantum");
                        String rpSwriteQuantum = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/rp_swrite_quantum");
                        String rpWriteQuantum = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/rp_write_quantum");
                        String asyncScale = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/async_scale");
                        String readScale = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/read_scale");
                        String syncScale = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/sync_scale");
                        String writeScale = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/write_scale");
                        String asyncReadExpire = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/async_read_expire");
                        String asyncWriteExpire = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/async_write_expire");
                        String syncReadExpire = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/sync_read_expire");
                        String syncWriteExpire = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/sync_write_expire");
                        String asyncExpire = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/async_expire");
                        String syncExpire = CommonUtils.appendFour(new StringBuilder(), PathConstants.blockSysDir, "/", block, "/queue/iosched/sync_expire");

                        // An empty scheduler name skips every write for this block.
                        if (!scheduler.isEmpty()) {
                            // The scheduler checks are separate ifs, but each tests exact
                            // equality, so at most one group runs per block, and a name matching
                            // none of them leaves the block untouched. deadline sets five
                            // tunables.
                            if ("deadline".equals(scheduler)) {
                                // Pattern for every tunable: check the file exists, write the
                                // value, then append a log line made of the timestamp, name=value,
                                // the word in and the block name, such as fifo_batch=8 in sda
                                // after the stamp. The log write differs from the tunable write
                                // only by passing true as its first flag.
                                if (systemTweaker.fileExists(fifoBatch, true)) {
                                    systemTweaker.writeTextFileAsRoot(fifoBatch, "8", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " fifo_batch=8 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(frontMerges, true)) {
                                    systemTweaker.writeTextFileAsRoot(frontMerges, "1", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " front_merges=1 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(readExpire, true)) {
                                    systemTweaker.writeTextFileAsRoot(readExpire, "250", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " read_expire=250 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(writeExpire, true)) {
                                    systemTweaker.writeTextFileAsRoot(writeExpire, "2500", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " write_expire=2500 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(writesStarved, true)) {
                                    systemTweaker.writeTextFileAsRoot(writesStarved, "1", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " writes_starved=1 in ", block), true, true, false);
                                }
                            }
                            // anxiety sets a single tunable, so its existence check is folded into
                            // the same condition as the name test.
                            if ("anxiety".equals(scheduler) && systemTweaker.fileExists(maxWritesStarved, true)) {
                                systemTweaker.writeTextFileAsRoot(maxWritesStarved, "4", false, true, false);
                                systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " max_writes_starved=4 in ", block), true, true, false);
                            }
                            // cfq sets twelve tunables. It shares several file names with bfq but
                            // not all values: back_seek_max 16384, back_seek_penalty 1,
                            // low_latency 1 and slice_idle 0 are the same, while fifo_expire_async
                            // is 330 here against 250 for bfq, and fifo_expire_sync is 80 against
                            // 120.
                            if ("cfq".equals(scheduler)) {
                                if (systemTweaker.fileExists(backSeekMax, true)) {
                                    systemTweaker.writeTextFileAsRoot(backSeekMax, "16384", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " back_seek_max=16384 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(backSeekPenalty, true)) {
                                    systemTweaker.writeTextFileAsRoot(backSeekPenalty, "1", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " back_seek_penalty=1 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(fifoExpireAsync, true)) {
                                    systemTweaker.writeTextFileAsRoot(fifoExpireAsync, "330", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " fifo_expire_async=330 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(fifoExpireSync, true)) {
                                    systemTweaker.writeTextFileAsRoot(fifoExpireSync, "80", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " fifo_expire_sync=80 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(groupIdle, true)) {
                                    systemTweaker.writeTextFileAsRoot(groupIdle, "0", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " group_idle=0 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(lowLatency, true)) {
                                    systemTweaker.writeTextFileAsRoot(lowLatency, "1", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " low_latency=1 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(quantum, true)) {
                                    systemTweaker.writeTextFileAsRoot(quantum, "4", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " quantum=4 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(sliceAsync, true)) {
                                    systemTweaker.writeTextFileAsRoot(sliceAsync, "50", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " slice_async=50 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(sliceAsyncRq, true)) {
                                    systemTweaker.writeTextFileAsRoot(sliceAsyncRq, "2", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " slice_async_rq=2 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(sliceIdle, true)) {
                                    systemTweaker.writeTextFileAsRoot(sliceIdle, "0", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " slice_idle=0 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(sliceSync, true)) {
                                    systemTweaker.writeTextFileAsRoot(sliceSync, "60", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " slice_sync=60 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(targetLatency, true)) {
                                    systemTweaker.writeTextFileAsRoot(targetLatency, "300", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " target_latency=300 in ", block), true, true, false);
                                }
                            }
                            // bfq sets sixteen tunables, reusing the cfq paths for the shared
                            // names and adding budget, timeout and wr_ tunables of its own.
                            if ("bfq".equals(scheduler)) {
                                if (systemTweaker.fileExists(backSeekMax, true)) {
                                    systemTweaker.writeTextFileAsRoot(backSeekMax, "16384", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " back_seek_max=16384 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(backSeekPenalty, true)) {
                                    systemTweaker.writeTextFileAsRoot(backSeekPenalty, "1", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " back_seek_penalty=1 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(fifoExpireAsync, true)) {
                                    systemTweaker.writeTextFileAsRoot(fifoExpireAsync, "250", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " fifo_expire_async=250 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(fifoExpireSync, true)) {
                                    systemTweaker.writeTextFileAsRoot(fifoExpireSync, "120", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " fifo_expire_sync=120 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(lowLatency, true)) {
                                    systemTweaker.writeTextFileAsRoot(lowLatency, "1", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " low_latency=1 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(maxBudget, true)) {
                                    systemTweaker.writeTextFileAsRoot(maxBudget, "0", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " max_budget=0 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(maxBudgetAsyncRq, true)) {
                                    systemTweaker.writeTextFileAsRoot(maxBudgetAsyncRq, "4", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " max_budget_async_rq=4 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(sliceIdle, true)) {
                                    systemTweaker.writeTextFileAsRoot(sliceIdle, "0", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " slice_idle=0 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(timeoutAsync, true)) {
                                    systemTweaker.writeTextFileAsRoot(timeoutAsync, "40", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " timeout_async=40 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(timeoutSync, true)) {
                                    systemTweaker.writeTextFileAsRoot(timeoutSync, "120", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " timeout_sync=120 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(wrCoeff, true)) {
                                    systemTweaker.writeTextFileAsRoot(wrCoeff, "20", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " wr_coeff=20 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(wrMaxSoftrtRate, true)) {
                                    systemTweaker.writeTextFileAsRoot(wrMaxSoftrtRate, "7000", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " wr_max_softrt_rate=7000 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(wrMaxTime, true)) {
                                    systemTweaker.writeTextFileAsRoot(wrMaxTime, "2250", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " wr_max_time=2250 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(wrMinIdleTime, true)) {
                                    systemTweaker.writeTextFileAsRoot(wrMinIdleTime, "2000", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " wr_min_idle_time=2000 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(wrMinInterArrAsync, true)) {
                                    systemTweaker.writeTextFileAsRoot(wrMinInterArrAsync, "500", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " wr_min_inter_arr_async=500 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(wrRtMaxTime, true)) {
                                    systemTweaker.writeTextFileAsRoot(wrRtMaxTime, "300", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " wr_rt_max_time=300 in ", block), true, true, false);
                                }
                            }
                            // row sets thirteen tunables, all with the same exists, write, log
                            // pattern.
                            if ("row".equals(scheduler)) {
                                if (systemTweaker.fileExists(hpReadQuantum, true)) {
                                    systemTweaker.writeTextFileAsRoot(hpReadQuantum, "90", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " hp_read_quantum=90 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(hpSwriteQuantum, true)) {
                                    systemTweaker.writeTextFileAsRoot(hpSwriteQuantum, "5", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " hp_swrite_quantum=5 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(lowStarvLimit, true)) {
                                    systemTweaker.writeTextFileAsRoot(lowStarvLimit, "10000", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " low_starv_limit=10000 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(lpReadQuantum, true)) {
                                    systemTweaker.writeTextFileAsRoot(lpReadQuantum, "3", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " lp_read_quantum=3 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(lpSwriteQuantum, true)) {
                                    systemTweaker.writeTextFileAsRoot(lpSwriteQuantum, "10", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " lp_swrite_quantum=10 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(rdIdleData, true)) {
                                    systemTweaker.writeTextFileAsRoot(rdIdleData, "10", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " rd_idle_data=10 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(rdIdleDataFreq, true)) {
                                    systemTweaker.writeTextFileAsRoot(rdIdleDataFreq, "25", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " rd_idle_data_freq=25 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(readIdle, true)) {
                                    systemTweaker.writeTextFileAsRoot(readIdle, "10", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " read_idle=10 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(readIdleFreq, true)) {
                                    systemTweaker.writeTextFileAsRoot(readIdleFreq, "25", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " read_idle_freq=25 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(regStarvLimit, true)) {
                                    systemTweaker.writeTextFileAsRoot(regStarvLimit, "5000", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " reg_starv_limit=5000 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(rpReadQuantum, true)) {
                                    systemTweaker.writeTextFileAsRoot(rpReadQuantum, "75", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " rp_read_quantum=75 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(rpSwriteQuantum, true)) {
                                    systemTweaker.writeTextFileAsRoot(rpSwriteQuantum, "4", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " rp_swrite_quantum=4 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(rpWriteQuantum, true)) {
                                    systemTweaker.writeTextFileAsRoot(rpWriteQuantum, "4", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " rp_write_quantum=4 in ", block), true, true, false);
                                }
                            }
                            // fiops sets four scale tunables: async 5, read 3, sync 2 and write 1.
                            if ("fiops".equals(scheduler)) {
                                if (systemTweaker.fileExists(asyncScale, true)) {
                                    systemTweaker.writeTextFileAsRoot(asyncScale, "5", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " async_scale=5 in  ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(readScale, true)) {
                                    systemTweaker.writeTextFileAsRoot(readScale, "3", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " read_scale=3 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(syncScale, true)) {
                                    systemTweaker.writeTextFileAsRoot(syncScale, "2", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " sync_scale=2 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(writeScale, true)) {
                                    systemTweaker.writeTextFileAsRoot(writeScale, "1", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " write_scale=1 in ", block), true, true, false);
                                }
                            }
                            // sio and sioplus share one group of six tunables. fifo_batch is
                            // written as 3 here, against 8 for deadline and zen, and
                            // writes_starved is 1, the same as for deadline.
                            if ("sio".equals(scheduler) || "sioplus".equals(scheduler)) {
                                if (systemTweaker.fileExists(asyncReadExpire, true)) {
                                    systemTweaker.writeTextFileAsRoot(asyncReadExpire, "500", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " async_read_expire=500 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(asyncWriteExpire, true)) {
                                    systemTweaker.writeTextFileAsRoot(asyncWriteExpire, "2000", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " async_write_expire=2000 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(fifoBatch, true)) {
                                    systemTweaker.writeTextFileAsRoot(fifoBatch, "3", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " fifo_batch=3 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(syncReadExpire, true)) {
                                    systemTweaker.writeTextFileAsRoot(syncReadExpire, "250", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " sync_read_expire=250 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(syncWriteExpire, true)) {
                                    systemTweaker.writeTextFileAsRoot(syncWriteExpire, "1250", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " sync_write_expire=1250 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(writesStarved, true)) {
                                    systemTweaker.writeTextFileAsRoot(writesStarved, "1", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " writes_starved=1 in ", block), true, true, false);
                                }
                            }
                            // zen sets three tunables, reusing the fifo_batch path and its value
                            // of 8 from deadline.
                            if ("zen".equals(scheduler)) {
                                if (systemTweaker.fileExists(asyncExpire, true)) {
                                    systemTweaker.writeTextFileAsRoot(asyncExpire, "2500", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " async_expire=2500 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(fifoBatch, true)) {
                                    systemTweaker.writeTextFileAsRoot(fifoBatch, "8", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " fifo_batch=8 in ", block), true, true, false);
                                }
                                if (systemTweaker.fileExists(syncExpire, true)) {
                                    systemTweaker.writeTextFileAsRoot(syncExpire, "300", false, true, false);
                                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(currentDate, " sync_expire=300 in ", block), true, true, false);
                                }
                            }
                        }
                    }
                }

                // Written after the loop in every case, even when no block matched any scheduler,
                // and the case always returns true.
                systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(currentDate, " Scheduler tuner activated"), true, true, false);
                return true;
            }
            // Picks one card device according to which block directories exist, reads its size and
            // writes a read-ahead value scaled to that size.
            case "SD_Tweak" -> {
                // 256 stays in place when the size is under 8 GiB, including when the size remains
                // 0 because it could not be parsed.
                String readAhead = "256";
                long externalSDSize = 0;

                systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(currentDate, " Activating SD speed tweak..."), true, true, false);

                // mmcblk0 is treated as the card only when an sda directory also exists; with no
                // sda, mmcblk1 is used if present. When sda exists but mmcblk0 does not, the
                // else-if needs sda absent and fails too, so the unavailable message is logged.
                if (systemTweaker.fileExists(PathConstants.sdaDir, true)
                        && (systemTweaker.fileExists(PathConstants.mmcblk0Dir, true))) {
                    try {
                        // blockdev --getsize64 prints the device size in bytes. Output that
                        // Long.parseLong cannot read, null included, throws NumberFormatException,
                        // which is caught here and leaves the size at 0.
                        externalSDSize = Long.parseLong(systemTweaker.runShellCommand("blockdev --getsize64 " + PathConstants.mmcblk0Device, true, true));
                    } catch (NumberFormatException exception) {
                        exception.printStackTrace();
                    }

                    // Read ahead grows with card size: 8, 16 and 32 GiB steps
                    if (externalSDSize >= 8589934592L) {
                        // Thresholds are 8, 16 and 32 GiB in bytes; 8589934592 is 8 times 1024
                        // cubed. A card reporting 15931539456 bytes is at least 8 GiB but under
                        // 17179869184, so it gets 512; exactly 17179869184 moves up to 1024, and
                        // 34359738368 or more gives 2048.
                        if (externalSDSize >= 8589934592L && externalSDSize < 17179869184L)
                            readAhead = "512";
                        else if (externalSDSize >= 17179869184L && externalSDSize < 34359738368L)
                            readAhead = "1024";
                        else if (externalSDSize >= 34359738368L)
                            readAhead = "2048";
                    }

                    // Integer division truncates to whole GiB even though the label says GB:
                    // 15931539456 bytes is logged as 14GB.
                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.newBuilderPair(currentDate, " Your SD Card size is: ").append(externalSDSize / 1024 / 1024 / 1024).append("GB").toString(), true, true, false);
                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, currentDate + " Read Ahead based on SD Card size: " + readAhead + "KB", true, true, false);

                    // The chosen value goes to mmcblk0's read-ahead file only after the two lines
                    // reporting size and choice are logged, then the success line follows.
                    systemTweaker.writeTextFileAsRoot(PathConstants.mmcblk0ReadAhead, readAhead, false, true, false);
                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(currentDate, " SD speed tweak is activated"), true, true, false);
                } else if (!systemTweaker.fileExists(PathConstants.sdaDir, true)
                        && (systemTweaker.fileExists(PathConstants.mmcblk1Dir, true))) {
                    // Same steps for mmcblk1, reached only when no sda directory exists.
                    try {
                        externalSDSize = Long.parseLong(systemTweaker.runShellCommand("blockdev --getsize64 " + PathConstants.mmcblk1Device, true, true));
                    } catch (NumberFormatException exception) {
                        exception.printStackTrace();
                    }

                    // Same ladder as for mmcblk0; the two must be changed together for both
                    // devices to get the same read-ahead at the same size.
                    if (externalSDSize >= 8589934592L) {
                        if (externalSDSize >= 8589934592L && externalSDSize < 17179869184L)
                            readAhead = "512";
                        else if (externalSDSize >= 17179869184L && externalSDSize < 34359738368L)
                            readAhead = "1024";
                        else if (externalSDSize >= 34359738368L)
                            readAhead = "2048";
                    }

                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.newBuilderPair(currentDate, " Your SD Card size is: ").append(externalSDSize / 1024 / 1024 / 1024).append("GB").toString(), true, true, false);
                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, currentDate + " Read Ahead based on SD Card size: " + readAhead + "KB", true, true, false);

                    // Written to mmcblk1's read-ahead file, with the same flags as the mmcblk0
                    // write.
                    systemTweaker.writeTextFileAsRoot(PathConstants.mmcblk1ReadAhead, readAhead, false, true, false);
                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(currentDate, " SD speed tweak is activated"), true, true, false);
                } else {
                    // Reached when neither device branch applies; nothing is written to a device
                    // and the case still returns true.
                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(currentDate, " External SD card is unavailable"), true, true, false);
                }

                return true;
            }
            // The remaining switch tweaks each run a whole asset script in one call, as the
            // spinner cases do, and ignore the result.
            case "IO_Extended_Queue" -> {
                systemTweaker.runShellCommand(systemTweaker.readAssetFile("tweaks/io_tweaks_fragment/io_extended_queue", context), false, true);
                return true;
            }
            case "IO_Remount" -> {
                systemTweaker.runShellCommand(systemTweaker.readAssetFile("tweaks/io_tweaks_fragment/partition_remount", context), false, true);
                return true;
            }
            case "disable_io_stats" -> {
                systemTweaker.runShellCommand(systemTweaker.readAssetFile("tweaks/io_tweaks_fragment/disable_io_stats", context), false, true);
                return true;
            }
            // Two ids lead here: enable_io_stats, named in the disk-stats switch's second array,
            // and disable_io_stats_enabled, which no call in this fragment passes.
            case "enable_io_stats", "disable_io_stats_enabled" -> {
                systemTweaker.runShellCommand(systemTweaker.readAssetFile("tweaks/io_tweaks_fragment/enable_io_stats", context), false, true);
                return true;
            }
            // Unknown ids, including io_blocks_optimization_disabled, end here and report false
            // without any shell call or log line.
            default -> {
                return false;
            }
        }
    }
}

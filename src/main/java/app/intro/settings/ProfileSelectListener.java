/*
 * Applies the tweak profile chosen in the intro spinner, where positions 0 to 3 mean Disabled,
 * Battery, Balanced and Performance. Each branch first compares the "Profile" value in
 * "act_scripts" with its own name and does nothing on a match, so re-selecting the current profile
 * re-runs nothing. Otherwise the branch clears "act_scripts", cancels the three receiver alarms
 * and stops the doze service. For the three active profiles it then passes a table of tweak rows
 * to the fragment's runScripts. Finally it schedules the governor tuner alarm and applies the
 * interval through the fragment's applyTweak chain.
 */
package app.intro.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrario.lspeedandroid.receivers.BoostReceiver;
import com.ralrario.lspeedandroid.receivers.FstrimReceiver;
import com.ralrario.lspeedandroid.receivers.GovernorTunerReceiver;
import com.ralrario.lspeedandroid.services.DozeService;

/**
 * Any position above 3 falls through every branch and changes nothing.
 */
public class ProfileSelectListener implements AdapterView.OnItemSelectedListener {

    /**
     * Its scriptPrefs, receiverManager and activity must be ready before the spinner reports a
     * selection.
     */
    public final AppIntroThirdFragment fragment;

    public ProfileSelectListener(AppIntroThirdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The default "Disabled" means that with no stored profile nothing is cleared, because
        // there is nothing to undo.
        if (position == 0) {
            if (!fragment.scriptPrefs.getString("Profile", "Disabled").equals("Disabled")) {
                // clear() removes every key in "act_scripts", not only the profile keys. apply()
                // updates the in-memory copy at once and writes to disk later, so later reads in
                // this call see the cleared state.
                fragment.scriptPrefs.edit().clear().apply();

                // The same teardown is repeated in every branch, so switching from any profile to
                // another starts from no scheduled alarms and no running doze service.
                fragment.receiverManager.cancelAlarm(GovernorTunerReceiver.class, fragment.getActivity());
                fragment.receiverManager.cancelAlarm(BoostReceiver.class, fragment.getActivity());
                fragment.receiverManager.cancelAlarm(FstrimReceiver.class, fragment.getActivity());
                fragment.getActivity().stopService(new Intent(fragment.getActivity(), DozeService.class));
            }
        } else if (position == 1) {
            // With nothing stored the default "Disabled" differs from "Battery", so the first
            // selection always proceeds.
            if (!fragment.scriptPrefs.getString("Profile", "Disabled").equals("Battery")) {
                // Clearing before runScripts means no setting from the previous profile survives,
                // including any stored governor_tuner_time.
                fragment.scriptPrefs.edit().clear().apply();

                fragment.receiverManager.cancelAlarm(GovernorTunerReceiver.class, fragment.getActivity());
                fragment.receiverManager.cancelAlarm(BoostReceiver.class, fragment.getActivity());
                fragment.receiverManager.cancelAlarm(FstrimReceiver.class, fragment.getActivity());
                fragment.getActivity().stopService(new Intent(fragment.getActivity(), DozeService.class));

                // General
                fragment.runScripts(null,
                        new Object[]{false, "Profile", "Battery"},
                        new Object[]{true, "improve_battery", "enabled", "improve_battery"},

                        // CPU
                        new Object[]{true, "governor_tuner", "battery", "governor_tuner_battery"},
                        new Object[]{true, "cpu_optimizer", "battery", "cpu_optimizer_battery"},

                        // Scheduler and IO
                        new Object[]{true, "Scheduler_Tuner", "Enabled", "Scheduler_Tuner"},
                        new Object[]{true, "io_blocks_optimization", "power_saving", "io_blocks_optimization_power_saving"},
                        new Object[]{true, "disable_io_stats", "disabled", "disable_io_stats"},

                        // Internet tweaks
                        new Object[]{true, "Net_Tweaks_RIL", "Enabled", "Net_Tweaks_RIL"},
                        new Object[]{true, "Net_TCP_Tweaks", "Enabled", "Net_TCP_Tweaks"},
                        new Object[]{true, "Net_Speed_Plus", "Enabled", "Net_Speed_Plus"},
                        new Object[]{true, "Net_Buffers", "Big", "Net_Buffers_Big"},

                        // System
                        new Object[]{true, "disable_debugging", "enabled", "disable_debugging"},
                        new Object[]{true, "kernel_panic", "disabled", "kernel_panic_disabled"},
                        new Object[]{true, "swappiness_tendency", "10", "swappiness_tendency_10"},
                        new Object[]{true, "virtual_memory_tweaks", "battery", "virtual_memory_tweaks_battery"},

                        // Misc
                        new Object[]{true, "RAM_Manager", "Balanced", "RAM_Manager_Balanced"},
                        new Object[]{true, "Heap_Optimization", "Enabled", "Heap_Optimization"},
                        new Object[]{true, "disable_multitasking_limitations", "enabled", "disable_multitasking_limitations"}
                );

                // Reads the interval after clear() and runScripts. If nothing has written
                // governor_tuner_time since the clear, getInt falls back to 3, so the alarm is
                // scheduled with 3.
                fragment.receiverManager.scheduleAlarm(
                        GovernorTunerReceiver.class,
                        fragment.getActivity(),
                        fragment.scriptPrefs.getInt("governor_tuner_time", 3));

                // Apply Governor Tuner interval
                fragment.applyTweak("governor_tuner_time");
            }
        } else if (position == 2) {
            // Balanced differs from Battery only in the governor, CPU, IO and virtual-memory
            // values and in swappiness 25 instead of 10.
            if (!fragment.scriptPrefs.getString("Profile", "Disabled").equals("Balanced")) {
                fragment.scriptPrefs.edit().clear().apply();

                fragment.receiverManager.cancelAlarm(GovernorTunerReceiver.class, fragment.getActivity());
                fragment.receiverManager.cancelAlarm(BoostReceiver.class, fragment.getActivity());
                fragment.receiverManager.cancelAlarm(FstrimReceiver.class, fragment.getActivity());
                fragment.getActivity().stopService(new Intent(fragment.getActivity(), DozeService.class));

                // General
                fragment.runScripts(null,
                        new Object[]{false, "Profile", "Balanced"},
                        new Object[]{true, "improve_battery", "enabled", "improve_battery"},

                        // CPU
                        new Object[]{true, "governor_tuner", "balanced", "governor_tuner_balanced"},
                        new Object[]{true, "cpu_optimizer", "balanced", "cpu_optimizer_balanced"},

                        // Scheduler and IO
                        new Object[]{true, "Scheduler_Tuner", "Enabled", "Scheduler_Tuner"},
                        new Object[]{true, "io_blocks_optimization", "balanced", "io_blocks_optimization_balanced"},
                        new Object[]{true, "disable_io_stats", "disabled", "disable_io_stats"},

                        // Internet tweaks
                        new Object[]{true, "Net_Tweaks_RIL", "Enabled", "Net_Tweaks_RIL"},
                        new Object[]{true, "Net_TCP_Tweaks", "Enabled", "Net_TCP_Tweaks"},
                        new Object[]{true, "Net_Speed_Plus", "Enabled", "Net_Speed_Plus"},
                        new Object[]{true, "Net_Buffers", "Big", "Net_Buffers_Big"},

                        // System
                        new Object[]{true, "disable_debugging", "enabled", "disable_debugging"},
                        new Object[]{true, "kernel_panic", "disabled", "kernel_panic_disabled"},
                        new Object[]{true, "swappiness_tendency", "25", "swappiness_tendency_25"},
                        new Object[]{true, "virtual_memory_tweaks", "balanced", "virtual_memory_tweaks_balanced"},

                        // Misc
                        new Object[]{true, "RAM_Manager", "Balanced", "RAM_Manager_Balanced"},
                        new Object[]{true, "Heap_Optimization", "Enabled", "Heap_Optimization"},
                        new Object[]{true, "disable_multitasking_limitations", "enabled", "disable_multitasking_limitations"}
                );

                // The order matches Battery: schedule from the value stored after runScripts
                // (default 3), then apply the interval through applyTweak.
                fragment.receiverManager.scheduleAlarm(
                        GovernorTunerReceiver.class,
                        fragment.getActivity(),
                        fragment.scriptPrefs.getInt("governor_tuner_time", 3));

                // Apply Governor Tuner interval
                fragment.applyTweak("governor_tuner_time");
            }
        } else if (position == 3) {
            // Performance uses swappiness 1 and the "Gaming" RAM manager, while the other two
            // profiles use "Balanced". The general, network, debugging and heap rows are the same
            // in all three profiles.
            if (!fragment.scriptPrefs.getString("Profile", "Disabled").equals("Performance")) {
                fragment.scriptPrefs.edit().clear().apply();

                fragment.receiverManager.cancelAlarm(GovernorTunerReceiver.class, fragment.getActivity());
                fragment.receiverManager.cancelAlarm(BoostReceiver.class, fragment.getActivity());
                fragment.receiverManager.cancelAlarm(FstrimReceiver.class, fragment.getActivity());
                fragment.getActivity().stopService(new Intent(fragment.getActivity(), DozeService.class));

                // General
                fragment.runScripts(null,
                        new Object[]{false, "Profile", "Performance"},
                        new Object[]{true, "improve_battery", "enabled", "improve_battery"},

                        // CPU
                        new Object[]{true, "governor_tuner", "performance", "governor_tuner_performance"},
                        new Object[]{true, "cpu_optimizer", "performance", "cpu_optimizer_performance"},

                        // Scheduler and IO
                        new Object[]{true, "Scheduler_Tuner", "Enabled", "Scheduler_Tuner"},
                        new Object[]{true, "io_blocks_optimization", "performance", "io_blocks_optimization_performance"},
                        new Object[]{true, "disable_io_stats", "disabled", "disable_io_stats"},

                        // Internet tweaks
                        new Object[]{true, "Net_Tweaks_RIL", "Enabled", "Net_Tweaks_RIL"},
                        new Object[]{true, "Net_TCP_Tweaks", "Enabled", "Net_TCP_Tweaks"},
                        new Object[]{true, "Net_Speed_Plus", "Enabled", "Net_Speed_Plus"},
                        new Object[]{true, "Net_Buffers", "Big", "Net_Buffers_Big"},

                        // System
                        new Object[]{true, "disable_debugging", "enabled", "disable_debugging"},
                        new Object[]{true, "kernel_panic", "disabled", "kernel_panic_disabled"},
                        new Object[]{true, "swappiness_tendency", "1", "swappiness_tendency_1"},
                        new Object[]{true, "virtual_memory_tweaks", "performance", "virtual_memory_tweaks_performance"},

                        // Misc
                        new Object[]{true, "RAM_Manager", "Gaming", "RAM_Manager_Gaming"},
                        new Object[]{true, "Heap_Optimization", "Enabled", "Heap_Optimization"},
                        new Object[]{true, "disable_multitasking_limitations", "enabled", "disable_multitasking_limitations"}
                );

                // The alarm is scheduled before applyTweak runs, in the same order as the other
                // two profiles.
                fragment.receiverManager.scheduleAlarm(
                        GovernorTunerReceiver.class,
                        fragment.getActivity(),
                        fragment.scriptPrefs.getInt("governor_tuner_time", 3));

                // Apply Governor Tuner interval
                fragment.applyTweak("governor_tuner_time");
            }
        }
    }

    /**
     * Nothing is changed when the spinner reports no selection, so the stored profile stays as it
     * was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

/*
 * Applies a whole tuning profile when the user picks an entry in the profile spinner: position 0
 * resets to defaults, and positions 1, 2 and 3 apply Battery, Balanced and Performance. Each
 * branch first tears down the previous state in the same way: it clears every key in
 * actScriptsPrefs4, cancels the three receiver alarms and stops DozeService. The non-default
 * branches then pass a list of setting tuples to fragment.runScripts and schedule the governor
 * tuner alarm. The stored "Profile" string guards every branch, so picking the stored profile
 * again does nothing.
 */
package app.ui.tweaks;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.receivers.BoostReceiver;
import com.ralrario.lspeedandroid.receivers.FstrimReceiver;
import com.ralrario.lspeedandroid.receivers.GovernorTunerReceiver;
import com.ralrario.lspeedandroid.services.DozeService;

public class ProfileSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final ProfilesFragment fragment;

    public ProfileSpinnerListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
        // The guard reads "Profile" with the fallback "Disabled". The reset below clears that key
        // too, so afterwards this reads "Disabled" and choosing position 0 again is a no-op. The
        // same comparison stops the other branches from re-running for the profile already stored.
        // A position outside 0 to 3 matches no branch.
        if (position == 0 && !fragment.actScriptsPrefs4.getString("Profile", "Disabled").equals("Disabled")) {
            // Default Profile
            Context activity = fragment.getActivity();

            // clear() removes every key in these preferences, not only the profile keys. apply()
            // updates the in-memory values at once, so every later read in this branch sees the
            // emptied set.
            fragment.actScriptsPrefs4.edit().clear().apply();
            // All four branches run this same teardown of the three alarms and DozeService before
            // anything new is applied.
            fragment.shell.cancelAlarm(GovernorTunerReceiver.class, activity);
            fragment.shell.cancelAlarm(BoostReceiver.class, activity);
            fragment.shell.cancelAlarm(FstrimReceiver.class, activity);
            activity.stopService(new Intent(activity, DozeService.class));

            // Only the reset branch shows its message here, and only when show_toast is true or
            // unset. The other branches pass their label string to runScripts instead.
            if (fragment.appPrefs4.getBoolean("show_toast", true)) {
                Snackbar.make(fragment.getView(), fragment.getString(R.string.profile_default), Snackbar.LENGTH_SHORT).show();
            }

            fragment.countClick();

        } else if (position == 1 && !fragment.actScriptsPrefs4.getString("Profile", "Disabled").equals("Battery")) {
            // Battery Profile
            Context activity = fragment.getActivity();
            // bool is the first element of every setting tuple in this branch's call, while the
            // leading Profile tuple uses false. Changing bool flips all of this branch's setting
            // tuples at once.
            Boolean bool = true;

            fragment.actScriptsPrefs4.edit().clear().apply();
            fragment.shell.cancelAlarm(GovernorTunerReceiver.class, activity);
            fragment.shell.cancelAlarm(BoostReceiver.class, activity);
            fragment.shell.cancelAlarm(FstrimReceiver.class, activity);
            activity.stopService(new Intent(activity, DozeService.class));

            // The first tuple is {false, key, value} with three elements. The rest are {flag, key,
            // value, name}, where the name is the key or the key and value joined by an
            // underscore, e.g. {true, "swappiness_tendency", "10", "swappiness_tendency_10"}. The
            // guard above compares the stored Profile with "Battery", the same value this first
            // tuple carries.
            fragment.runScripts(fragment.getString(R.string.profile_battery), new Object[]{false, "Profile", "Battery"},
                    new Object[]{bool, "improve_battery", "enabled", "improve_battery"},
                    new Object[]{bool, "governor_tuner", "battery", "governor_tuner_battery"},
                    new Object[]{bool, "cpu_optimizer", "battery", "cpu_optimizer_battery"},
                    new Object[]{bool, "Scheduler_Tuner", "Enabled", "Scheduler_Tuner"},
                    new Object[]{bool, "io_blocks_optimization", "power_saving", "io_blocks_optimization_power_saving"},
                    new Object[]{bool, "disable_io_stats", "disabled", "disable_io_stats"},
                    new Object[]{bool, "Net_Tweaks_RIL", "Enabled", "Net_Tweaks_RIL"},
                    new Object[]{bool, "Net_TCP_Tweaks", "Enabled", "Net_TCP_Tweaks"},
                    new Object[]{bool, "Net_Speed_Plus", "Enabled", "Net_Speed_Plus"},
                    new Object[]{bool, "Net_Buffers", "Big", "Net_Buffers_Big"},
                    new Object[]{bool, "disable_debugging", "enabled", "disable_debugging"},
                    new Object[]{bool, "kernel_panic", "disabled", "kernel_panic_disabled"},
                    new Object[]{bool, "swappiness_tendency", "10", "swappiness_tendency_10"},
                    new Object[]{bool, "virtual_memory_tweaks", "battery", "virtual_memory_tweaks_battery"},
                    new Object[]{bool, "RAM_Manager", "Balanced", "RAM_Manager_Balanced"},
                    new Object[]{bool, "Heap_Optimization", "Enabled", "Heap_Optimization"},
                    new Object[]{bool, "disable_multitasking_limitations", "enabled", "disable_multitasking_limitations"});

            // This read comes after the clear above, so it uses the fallback of 3 unless something
            // stored governor_tuner_time since then.
            fragment.shell.scheduleAlarm(GovernorTunerReceiver.class, activity, fragment.actScriptsPrefs4.getInt("governor_tuner_time", 3));

            // The count happens only when a branch actually ran; a reselection that matches no
            // branch is not counted.
            fragment.countClick();

        } else if (position == 2 && !fragment.actScriptsPrefs4.getString("Profile", "Disabled").equals("Balanced")) {
            // Balanced Profile
            Context activity = fragment.getActivity();
            Boolean bool = true;

            fragment.actScriptsPrefs4.edit().clear().apply();
            fragment.shell.cancelAlarm(GovernorTunerReceiver.class, activity);
            fragment.shell.cancelAlarm(BoostReceiver.class, activity);
            fragment.shell.cancelAlarm(FstrimReceiver.class, activity);
            activity.stopService(new Intent(activity, DozeService.class));

            // Balanced differs from Battery only in governor_tuner, cpu_optimizer,
            // io_blocks_optimization and virtual_memory_tweaks, which take balanced values here,
            // and in swappiness 25 instead of 10. All other tuples are the same.
            fragment.runScripts(fragment.getString(R.string.profile_balanced), new Object[]{false, "Profile", "Balanced"},
                    new Object[]{bool, "improve_battery", "enabled", "improve_battery"},
                    new Object[]{bool, "governor_tuner", "balanced", "governor_tuner_balanced"},
                    new Object[]{bool, "cpu_optimizer", "balanced", "cpu_optimizer_balanced"},
                    new Object[]{bool, "Scheduler_Tuner", "Enabled", "Scheduler_Tuner"},
                    new Object[]{bool, "io_blocks_optimization", "balanced", "io_blocks_optimization_balanced"},
                    new Object[]{bool, "disable_io_stats", "disabled", "disable_io_stats"},
                    new Object[]{bool, "Net_Tweaks_RIL", "Enabled", "Net_Tweaks_RIL"},
                    new Object[]{bool, "Net_TCP_Tweaks", "Enabled", "Net_TCP_Tweaks"},
                    new Object[]{bool, "Net_Speed_Plus", "Enabled", "Net_Speed_Plus"},
                    new Object[]{bool, "Net_Buffers", "Big", "Net_Buffers_Big"},
                    new Object[]{bool, "disable_debugging", "enabled", "disable_debugging"},
                    new Object[]{bool, "kernel_panic", "disabled", "kernel_panic_disabled"},
                    new Object[]{bool, "swappiness_tendency", "25", "swappiness_tendency_25"},
                    new Object[]{bool, "virtual_memory_tweaks", "balanced", "virtual_memory_tweaks_balanced"},
                    new Object[]{bool, "RAM_Manager", "Balanced", "RAM_Manager_Balanced"},
                    new Object[]{bool, "Heap_Optimization", "Enabled", "Heap_Optimization"},
                    new Object[]{bool, "disable_multitasking_limitations", "enabled", "disable_multitasking_limitations"});


            // This is the same alarm as in the Battery branch, again with the interval read after
            // the clear.
            fragment.shell.scheduleAlarm(GovernorTunerReceiver.class, activity, fragment.actScriptsPrefs4.getInt("governor_tuner_time", 3));

            fragment.countClick();

        } else if (position == 3 && !fragment.actScriptsPrefs4.getString("Profile", "Disabled").equals("Performance")) {
            // Performance Profile
            Context activity = fragment.getActivity();
            Boolean bool = true;

            fragment.actScriptsPrefs4.edit().clear().apply();
            fragment.shell.cancelAlarm(GovernorTunerReceiver.class, activity);
            fragment.shell.cancelAlarm(BoostReceiver.class, activity);
            fragment.shell.cancelAlarm(FstrimReceiver.class, activity);
            activity.stopService(new Intent(activity, DozeService.class));

            // Performance sets the same four tuples to performance, lowers swappiness to 1 and
            // switches RAM_Manager to Gaming. improve_battery stays enabled, as in the other
            // profiles.
            fragment.runScripts(fragment.getString(R.string.profile_performance), new Object[]{false, "Profile", "Performance"},
                    new Object[]{bool, "improve_battery", "enabled", "improve_battery"},
                    new Object[]{bool, "governor_tuner", "performance", "governor_tuner_performance"},
                    new Object[]{bool, "cpu_optimizer", "performance", "cpu_optimizer_performance"},
                    new Object[]{bool, "Scheduler_Tuner", "Enabled", "Scheduler_Tuner"},
                    new Object[]{bool, "io_blocks_optimization", "performance", "io_blocks_optimization_performance"},
                    new Object[]{bool, "disable_io_stats", "disabled", "disable_io_stats"},
                    new Object[]{bool, "Net_Tweaks_RIL", "Enabled", "Net_Tweaks_RIL"},
                    new Object[]{bool, "Net_TCP_Tweaks", "Enabled", "Net_TCP_Tweaks"},
                    new Object[]{bool, "Net_Speed_Plus", "Enabled", "Net_Speed_Plus"},
                    new Object[]{bool, "Net_Buffers", "Big", "Net_Buffers_Big"},
                    new Object[]{bool, "disable_debugging", "enabled", "disable_debugging"},
                    new Object[]{bool, "kernel_panic", "disabled", "kernel_panic_disabled"},
                    new Object[]{bool, "swappiness_tendency", "1", "swappiness_tendency_1"},
                    new Object[]{bool, "virtual_memory_tweaks", "performance", "virtual_memory_tweaks_performance"},
                    new Object[]{bool, "RAM_Manager", "Gaming", "RAM_Manager_Gaming"},
                    new Object[]{bool, "Heap_Optimization", "Enabled", "Heap_Optimization"},
                    new Object[]{bool, "disable_multitasking_limitations", "enabled", "disable_multitasking_limitations"});

            fragment.shell.scheduleAlarm(GovernorTunerReceiver.class, activity, fragment.actScriptsPrefs4.getInt("governor_tuner_time", 3));

            fragment.countClick();
        }
    }

    /**
     * Clearing the selection changes nothing; the stored profile and its alarms stay as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

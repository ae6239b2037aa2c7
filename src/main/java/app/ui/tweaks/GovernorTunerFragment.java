/*
 * Shows CPU tuning controls and applies the chosen tweaks by running root shell scripts from the
 * app assets. When the view is created, it reads three preference files, hides rows the device
 * does not support, and restores each spinner and the MPDecision switch from stored or live
 * values. It then attaches listeners that call back into this fragment. applyPreferenceChange maps
 * a tweak key to its script, and scheduleGovernorTuner keeps a single repeating alarm for the
 * governor tuner receiver. While the fragment is resumed, a handler refreshes each core's online
 * state once a second.
 */
package app.ui.tweaks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;

import app.core.PathConstants;
import app.core.ScriptFragment;
import app.core.SystemTweaker;
import app.util.CommonUtils;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.receivers.GovernorTunerReceiver;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

public class GovernorTunerFragment extends ScriptFragment {

    /**
     * Opened in onViewCreated from the app_preferences, device_support and act_scripts files; they
     * are null before that, which is why the listeners that read them are attached afterwards.
     */
    public SharedPreferences appPreferences, supportPreferences, scriptPreferences;
    public LinearLayout multicorePowerSaveLayout, hotplugsLayout, mpDecisionLayout;
    public LinearLayout governorTunerTimeLayout;
    public TextView[] cpuCoreViews;
    public MaterialCardView hotplugsCard;
    public SwitchMaterial mpDecisionSwitch;
    public TextView currentGovernorText, hotplugsText;
    public AppCompatSpinner cpuOptimizerSpinner, multicorePowerSaveSpinner, governorTunerSpinner;
    public AppCompatSpinner governorTunerTimeSpinner;
    public AppCompatImageButton governorTunerExplanation, governorTunerTimeExplanation;
    public AppCompatImageButton cpuOptimizerExplanation;
    public AppCompatImageButton multicorePowerSaveExplanation, mpDecisionExplanation;
    public Handler handler;
    /**
     * Shell helper for root reads, script runs and alarm scheduling; scheduleGovernorTuner and the
     * spinner listener use this same instance.
     */
    public SystemTweaker tuner = new SystemTweaker();
    /**
     * Set from tuner.getCpuCount in onViewCreated; while it is 0, the status loop updates no
     * views.
     */
    public int cpuCount = 0;

    /**
     * Cancels any existing alarm before scheduling, so changing the mode or interval leaves one
     * alarm for GovernorTunerReceiver instead of stacking them. The interval comes from
     * governor_tuner_time with a default of 3, the same default the time spinner restores to its
     * second position. The final call only appends a log line.
     */
    public static void scheduleGovernorTuner(GovernorTunerFragment fragment) {
        fragment.tuner.cancelAlarm(GovernorTunerReceiver.class, fragment.getActivity());
        fragment.tuner.scheduleAlarm(GovernorTunerReceiver.class, fragment.getActivity(),
                fragment.scriptPreferences.getInt("governor_tuner_time", 3));
        applyPreferenceChange("governor_tuner_time", fragment.getActivity());
    }

    // Runs the action for the given preference key; returns false for unknown keys
    public static boolean applyPreferenceChange(String preference, Context context) {
        // A fresh shell helper per call lets this static method run without a fragment instance,
        // needing only a Context for reading assets.
        final SystemTweaker shell = new SystemTweaker();
        // Computed on every call but used only for the log line of governor_tuner_time.
        final String formattedTime = CommonUtils.formatNow(new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()));
        switch (preference) {
            // The three governor tuner modes run nothing here but still return true, so the key
            // counts as handled.
            case "governor_tuner_battery":
            case "governor_tuner_balanced":
            case "governor_tuner_performance":
                return true;
            case "governor_tuner_time":
                // Only writes a timestamped line to the main log as root; rescheduling is done by
                // scheduleGovernorTuner.
                shell.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(formattedTime, " Governor Tuner schedule time changed"),
                        true, true, false);
                return true;
            case "cpu_optimizer_battery":
                // Each remaining key reads the asset script named after it under
                // tweaks/cpu_tuner_fragment and runs it through the shell; for example,
                // cpu_optimizer_balanced runs tweaks/cpu_tuner_fragment/cpu_optimizer_balanced.
                shell.runShellCommand(shell.readAssetFile("tweaks/cpu_tuner_fragment/cpu_optimizer_battery", context), false, true);
                return true;
            case "cpu_optimizer_balanced":
                shell.runShellCommand(shell.readAssetFile("tweaks/cpu_tuner_fragment/cpu_optimizer_balanced", context), false, true);
                return true;
            case "cpu_optimizer_performance":
                shell.runShellCommand(shell.readAssetFile("tweaks/cpu_tuner_fragment/cpu_optimizer_performance", context), false, true);
                return true;
            case "multicore_power_save_disabled":
                shell.runShellCommand(shell.readAssetFile("tweaks/cpu_tuner_fragment/multicore_power_save_disabled", context), false, true);
                return true;
            case "multicore_power_save_enabled":
                shell.runShellCommand(shell.readAssetFile("tweaks/cpu_tuner_fragment/multicore_power_save_enabled", context), false, true);
                return true;
            case "multicore_power_save_aggressive":
                shell.runShellCommand(shell.readAssetFile("tweaks/cpu_tuner_fragment/multicore_power_save_aggressive", context), false, true);
                return true;
            case "MPDecision_Enabled":
                // The MPDecision keys differ in case from their asset names: MPDecision_Enabled
                // runs mpdecision_enabled.
                shell.runShellCommand(shell.readAssetFile("tweaks/cpu_tuner_fragment/mpdecision_enabled", context), false, true);
                return true;
            case "MPDecision_Disabled":
                shell.runShellCommand(shell.readAssetFile("tweaks/cpu_tuner_fragment/mpdecision_disabled", context), false, true);
                return true;
        }
        return false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Objects.requireNonNull(getActivity()).setTitle(R.string.cpu_tuner);
        // Lets the fragment take part in the options menu; onPrepareOptionsMenu adds nothing of
        // its own.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_cpu_tuner, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop cpu status updater
        if (handler != null) {
            // Removing the pending post stops the one-second loop, since each run only re-posts
            // itself; onResume starts it again.
            handler.removeCallbacks(cpuStatusUpdater);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // handler is assigned only at the end of onViewCreated. While it is null, the status loop
        // is not started here.
        super.onResume();
        // Start cpu status updater
        if (handler != null) {
            handler.post(cpuStatusUpdater);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.loadPrefs();
        appPreferences = Objects.requireNonNull(getActivity()).getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        supportPreferences = Objects.requireNonNull(getActivity()).getSharedPreferences("device_support", Context.MODE_PRIVATE);
        scriptPreferences = Objects.requireNonNull(getActivity()).getSharedPreferences("act_scripts", Context.MODE_PRIVATE);

        multicorePowerSaveLayout = Objects.requireNonNull(getActivity()).findViewById(R.id.multicore_power_save_layout);
        governorTunerTimeLayout = Objects.requireNonNull(getActivity()).findViewById(R.id.gov_tuner_time);
        hotplugsLayout = Objects.requireNonNull(getActivity()).findViewById(R.id.hotplugs_layout);
        mpDecisionLayout = Objects.requireNonNull(getActivity()).findViewById(R.id.mp_decision_layout);

        // CardView
        hotplugsCard = Objects.requireNonNull(getActivity()).findViewById(R.id.hotplugs);

        mpDecisionSwitch = Objects.requireNonNull(getActivity()).findViewById(R.id.mp_decision);

        cpuOptimizerSpinner = Objects.requireNonNull(getActivity()).findViewById(R.id.cpu_optimizer);
        multicorePowerSaveSpinner = Objects.requireNonNull(getActivity()).findViewById(R.id.multicore_power_save);
        governorTunerSpinner = Objects.requireNonNull(getActivity()).findViewById(R.id.governor_tuner);
        governorTunerTimeSpinner = Objects.requireNonNull(getActivity()).findViewById(R.id.governor_tuner_time);

        governorTunerExplanation = Objects.requireNonNull(getActivity()).findViewById(R.id.governor_tuner_explanation);
        governorTunerTimeExplanation = Objects.requireNonNull(getActivity()).findViewById(R.id.governor_tuner_time_explanation);
        cpuOptimizerExplanation = Objects.requireNonNull(getActivity()).findViewById(R.id.cpu_optimizer_explanation);
        multicorePowerSaveExplanation = Objects.requireNonNull(getActivity()).findViewById(R.id.multicore_power_save_explanation);
        mpDecisionExplanation = Objects.requireNonNull(getActivity()).findViewById(R.id.mp_decision_explanation);

        LinearLayout cpuCoresLayout = Objects.requireNonNull(getActivity()).findViewById(R.id.cpu_cores);

        // Get core count
        cpuCount = tuner.getCpuCount();

        // Add cpu statuses
        cpuCoreViews = new TextView[cpuCount];
        for (int i = 0; i < cpuCount; i++) {
            cpuCoreViews[i] = new TextView(getActivity());
            // One wrap-content TextView per core is added to the cpu_cores layout in index order,
            // so view i shows core i.
            cpuCoreViews[i].setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cpuCoresLayout.addView(cpuCoreViews[i]);
        }

        currentGovernorText = Objects.requireNonNull(getActivity()).findViewById(R.id.current_governor);
        hotplugsText = Objects.requireNonNull(getActivity()).findViewById(R.id.hotplugs_TextView);

        // Support flags default to false, so a device with no stored flag hides the multicore
        // power save and MPDecision rows.
        if (!supportPreferences.getBoolean("support_multicore_power_save", false)) {
            multicorePowerSaveLayout.setVisibility(View.GONE);
        }

        if (!supportPreferences.getBoolean("support_mp_decision", false)) {
            mpDecisionLayout.setVisibility(View.GONE);
        }

        // If no hotplug is shown, hide the section
        if (tuner.countVisibleChildren(hotplugsLayout) == 0) {
            hotplugsText.setVisibility(View.GONE);
            hotplugsCard.setVisibility(View.GONE);
        }

        // Set current scripts spinner value
        switch (scriptPreferences.getString("cpu_optimizer", "default")) {
            case "default":
                cpuOptimizerSpinner.setSelection(0);
                break;
            case "battery":
                cpuOptimizerSpinner.setSelection(1);
                break;
            case "balanced":
                cpuOptimizerSpinner.setSelection(2);
                break;
            case "performance":
                cpuOptimizerSpinner.setSelection(3);
                break;
        }

        // Set current scripts spinner value
        switch (scriptPreferences.getString("governor_tuner", "disabled")) {
            // The schedule row is hidden only here; the spinner listener shows it again when a
            // mode is chosen.
            case "disabled":
                governorTunerSpinner.setSelection(0);
                governorTunerTimeLayout.setVisibility(View.GONE);
                break;
            case "battery":
                governorTunerSpinner.setSelection(1);
                break;
            case "balanced":
                governorTunerSpinner.setSelection(2);
                break;
            case "performance":
                governorTunerSpinner.setSelection(3);
                break;
        }

        // Restored while disabled too: the hidden row's spinner reports its position when shown
        {
            int minutes = scriptPreferences.getInt("governor_tuner_time", 3);

            // Only the listed minute values have a position, so for example 30 selects index 3;
            // any other stored number leaves the time spinner at its layout default.
            switch (minutes) {
                case 0:
                    governorTunerTimeSpinner.setSelection(0);
                    break;
                case 3:
                    governorTunerTimeSpinner.setSelection(1);
                    break;
                case 10:
                    governorTunerTimeSpinner.setSelection(2);
                    break;
                case 30:
                    governorTunerTimeSpinner.setSelection(3);
                    break;
                case 60:
                    governorTunerTimeSpinner.setSelection(4);
                    break;
                case 120:
                    governorTunerTimeSpinner.setSelection(5);
                    break;
            }
        }

        // If multicore power save is supported, set current mode
        if (supportPreferences.getBoolean("support_multicore_power_save", false)) {
            // Set spinner selection depending of sched_mc_power_savings value
            switch (tuner.readFileAsRoot(PathConstants.schedMcPowerSavingsPath, true, false)) {
                case "0":
                    multicorePowerSaveSpinner.setSelection(0);
                    break;
                case "1":
                    multicorePowerSaveSpinner.setSelection(1);
                    break;
                case "2":
                    multicorePowerSaveSpinner.setSelection(2);
                    break;
                default:
                    // An empty or unexpected read falls back to position 0, the same as "0".
                    multicorePowerSaveSpinner.setSelection(0);
                    break;
            }
        }

        if (supportPreferences.getBoolean("support_mp_decision", false)) {
            // The switch is checked only when the output of getprop, filtered by busybox grep for
            // mpdecision, contains "running"; any other output, including none, leaves it off.
            mpDecisionSwitch.setChecked(
                    tuner.runShellCommand(
                            CommonUtils.appendTwo(
                                    CommonUtils.newBuilder("getprop | "),
                                    PathConstants.busyboxPath, " grep mpdecision"
                            ), false, true)
                            .contains("running"));
        }

        // Apply preferences on change
        governorTunerSpinner.setOnItemSelectedListener(new GovernorTunerSpinnerListener(this));

        // Trigger profile on change
        governorTunerTimeSpinner.setOnItemSelectedListener(new GovernorTunerTimeSelectedListener(this));

        // Apply preferences on change
        cpuOptimizerSpinner.setOnItemSelectedListener(new CpuOptimizerSelectedListener(this));

        multicorePowerSaveSpinner.setOnItemSelectedListener(new MulticorePowerSaveListener(this));

        // Apply on change
        bindScriptSwitch(mpDecisionSwitch, new Object[]{true, "MPDecision", "Enabled", "MPDecision_Enabled"},
                new Object[]{true, "MPDecision", "Disabled", "MPDecision_Disabled"},
                getString(R.string.mpdecision_activated), getString(R.string.mpdecision_deactivated));

        // Show dialog
        multicorePowerSaveExplanation.setOnClickListener(new McpsInfoClickListener(this));

        // Show dialog
        mpDecisionExplanation.setOnClickListener(new MpdecisionInfoClickListener(this));

        // Show dialog
        governorTunerTimeExplanation.setOnClickListener(new GovernorTimeClickListener(this));

        // Show dialog
        governorTunerExplanation.setOnClickListener(new GovernorTunerClickListener(this));

        // Show dialog
        cpuOptimizerExplanation.setOnClickListener(new CpuOptimizerHelpListener(this));

        // Get governor from first cpu
        String governor = tuner.readFile(
                PathConstants.scalingGovernorPath.replace("%d", "0"));

        // Check if governor was detected, if not print unknown
        currentGovernorText.setText(
                !governor.equals("") ? getString(R.string.current_governor, governor) : getString(R.string.unknown));

        // Init handler
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler = new Handler();
            }
        });
    }

    @Override
    public boolean applyTweak(String preference) {
        // Delegates to the static mapping with this fragment's activity as the Context for reading
        // assets.
        return applyPreferenceChange(preference, getActivity());
    }

    // Update status of cpus
    public Runnable cpuStatusUpdater = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < cpuCount; i++) {
                if (cpuCoreViews[i] != null) {
                    String status = tuner.readFile(PathConstants.cpuSystemDir + "/cpu" + i + "/online");
                    // Any read containing "0" shows offline, and anything else, including an empty
                    // read, shows online; for example, cpu2's file reading 0 gives the cpu label
                    // with 2 and offline.
                    cpuCoreViews[i].setText(getString(R.string.cpu, String.valueOf(i),
                            getString((status.contains("0") ? R.string.offline : R.string.online))));
                }
            }

            // Re run loop
            handler.postDelayed(this, 1000);
        }
    };
}

/*
 * Runs the battery tweaks screen. It shows battery information, wipes battery statistics on a
 * worker thread, opens the system battery usage and battery-optimization screens, swaps in a
 * battery optimization fragment, and toggles scripted tweaks such as battery improvement and doze
 * tuning. onViewCreated reads three preference files, hides the cards this device does not
 * support, and restores switch states from saved script states. Only after that does it attach the
 * switch listeners, so the restore does not fire them. The applyTweak override hands tweak names
 * to the static applyTweakSetting. There, most names only append a timestamped line to the main
 * log, while improve_battery and the two doze optimization names also run shell commands.
 */
package app.ui.tweaks;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ralrario.lspeedandroid.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.core.PathConstants;
import app.core.PermissionHelper;
import app.core.ScriptFragment;
import app.core.SystemTweaker;
import app.helper.DialogUtils;
import app.util.CommonUtils;

/**
 * Every field is public, and each listener below is constructed with this fragment, so those
 * listeners can reach these views, preferences and helpers through it.
 */
public class BatteryFragment extends ScriptFragment {

    // Buttons
    public MaterialButton batteryUsageButton;
    public MaterialButton wipeStatsButton;
    public MaterialButton optimizeBatteryButton;
    public MaterialButton dozeWhitelistButton;

    // EditText
    public EditText batterySaverLevelInput;

    // TextView
    public TextView batteryInfoText;
    public TextView dozeTextView;

    // Switches and explanation buttons
    public SwitchMaterial batteryImprovementSwitch;
    public SwitchMaterial dozeOptimizationSwitch;
    public SwitchMaterial aggressiveDozeSwitch;
    public SwitchMaterial disableChargingSwitch;
    public SwitchMaterial disableMotionSwitch;
    public AppCompatImageButton batteryImprovementExplanation;
    public AppCompatImageButton batterySaverExplanation;
    public AppCompatImageButton dozeExplanation;
    public AppCompatImageButton aggressiveDozeExplanation;
    public AppCompatImageButton chargingExplanation;
    public AppCompatImageButton motionExplanation;

    public LinearLayout batterySaverLayout;
    public ProgressBar progressBar;
    public ProgressDialog progressDialog;
    public MaterialCardView dozeCardView;

    // Broadcast receiver
    public BroadcastReceiver batteryReceiver;
    /**
     * Guards the unregister in onPause, which clears the flag after unregistering so a second
     * pause does not unregister again.
     */
    public boolean receiverRegistered;

    public androidx.fragment.app.FragmentTransaction fragmentTransaction;
    /**
     * Holds a value only inside the optimize-battery click, where it is set to the new fragment
     * and reset to null right after the commit.
     */
    public Fragment currentFragment = null;

    // Other
    public SharedPreferences deviceSupportPrefs;
    /**
     * Backed by the act_scripts file, which stores a value such as "enabled" or "disabled" per
     * script key; onViewCreated reads those values to restore the switches.
     */
    public SharedPreferences actScriptsPrefs;
    /**
     * Backed by app_preferences; this screen reads its show_animations flag, defaulting to true,
     * to decide whether the fragment swap animates.
     */
    public SharedPreferences appPrefs3;
    /**
     * A single SystemTweaker that both the UI thread and the wipe-statistics worker thread use.
     */
    public SystemTweaker shell = new SystemTweaker();
    public PermissionHelper permissionHelper = new PermissionHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the activity title before inflating, so the title changes as soon as this fragment
        // builds its view.
        getActivity().setTitle(R.string.battery);
        return inflater.inflate(R.layout.fragment_battery, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters only while the flag is set, so onPause does not call unregisterReceiver
        // again after the flag was cleared.
        if (receiverRegistered) {
            getActivity().unregisterReceiver(batteryReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // batteryReceiver is created in onViewCreated, which runs before the first onResume, so a
        // receiver object exists here.
        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lets ScriptFragment load its own preferences before this fragment opens its three
        // preference files and reads from them.
        super.loadPrefs();

        actScriptsPrefs = getActivity().getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
        deviceSupportPrefs = getActivity().getSharedPreferences("device_support", Context.MODE_PRIVATE);
        appPrefs3 = getActivity().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

        // Buttons
        batteryUsageButton = getActivity().findViewById(R.id.battery_usage);
        optimizeBatteryButton = getActivity().findViewById(R.id.optimize_battery);
        wipeStatsButton = getActivity().findViewById(R.id.wipe_battery_stats);
        dozeWhitelistButton = getActivity().findViewById(R.id.doze_whitelist);

        // Switches
        batteryImprovementSwitch = getActivity().findViewById(R.id.battery_improvement);
        dozeOptimizationSwitch = getActivity().findViewById(R.id.doze_optimization);
        aggressiveDozeSwitch = getActivity().findViewById(R.id.aggressive_doze);
        disableChargingSwitch = getActivity().findViewById(R.id.disable_when_charging);
        disableMotionSwitch = getActivity().findViewById(R.id.disable_motion_detection);

        // EditTexts
        batterySaverLevelInput = getActivity().findViewById(R.id.system_battery_saver_trigger_level);

        // Cards
        dozeCardView = getActivity().findViewById(R.id.doze_optimization_CardView);

        // Others
        progressBar = getActivity().findViewById(R.id.progress_bar);
        batterySaverLayout = getActivity().findViewById(R.id.system_battery_saver_trigger_level_layout);
        batteryInfoText = getActivity().findViewById(R.id.battery_information);
        dozeTextView = getActivity().findViewById(R.id.doze_optimization_TextView);

        // Explanations
        batteryImprovementExplanation = getActivity().findViewById(R.id.battery_improvement_explanation);
        batterySaverExplanation = getActivity().findViewById(R.id.system_battery_saver_trigger_level_explanation);
        dozeExplanation = getActivity().findViewById(R.id.doze_optimization_explanation);
        aggressiveDozeExplanation = getActivity().findViewById(R.id.aggressive_doze_explanation);
        chargingExplanation = getActivity().findViewById(R.id.disable_when_charging_explanation);
        motionExplanation = getActivity().findViewById(R.id.disable_motion_detection_explanation);

        // Hide system battery saver trigger level if isn't supported
        if (!deviceSupportPrefs.getBoolean("support_system_battery_saver", false))
            batterySaverLayout.setVisibility(View.GONE);

        // Hide everything related to doze optimization, if device doesn't support it
        if (!deviceSupportPrefs.getBoolean("support_doze", false)) {
            // Hides both the heading and the card, so nothing about doze shows on devices whose
            // device_support flag is false or absent.
            dozeTextView.setVisibility(View.GONE);
            dozeCardView.setVisibility(View.GONE);
        }

        // Restore switch states from the saved script states
        CommonUtils.setSwitchFromPref(actScriptsPrefs, "improve_battery", "default", "enabled", batteryImprovementSwitch);

        // Doze switch states are restored only on supported devices; otherwise the hidden switches
        // keep their layout defaults.
        if (deviceSupportPrefs.getBoolean("support_doze", false)) {
            if (actScriptsPrefs.getString("doze_optimization", "default").equals("enabled")) {
                dozeOptimizationSwitch.setChecked(true);
            }

            // Aggressive doze gates its two dependent switches. When it is saved as "enabled",
            // both stay usable; for any other value, including the "default" fallback, both are
            // unchecked and greyed out before their own saved values are applied.
            if (actScriptsPrefs.getString("aggressive_doze", "default").equals("enabled")) {
                aggressiveDozeSwitch.setChecked(true);
                disableChargingSwitch.setEnabled(true);
                disableMotionSwitch.setEnabled(true);
            } else {
                // Make sure checks are reset, and disabled
                disableChargingSwitch.setChecked(false);
                disableChargingSwitch.setEnabled(false);
                disableMotionSwitch.setChecked(false);
                disableMotionSwitch.setEnabled(false);
            }

            // These two keys fall back to "disabled" when they were never saved, unlike the other
            // switches, which fall back to "default".
            CommonUtils.setSwitchFromPref(actScriptsPrefs, "disable_when_charging", "disabled", "enabled", disableChargingSwitch);
            CommonUtils.setSwitchFromPref(actScriptsPrefs, "disable_motion_detection", "disabled", "enabled", disableMotionSwitch);
        }

        // The trigger level is read only when the device flag allows it and the OS is API 21 or
        // newer, so on other devices the hidden field stays at its layout text.
        if (deviceSupportPrefs.getBoolean("support_system_battery_saver", false) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP))
            batterySaverLevelInput.setText(String.valueOf(shell.getLowPowerTriggerLevel(getActivity())));

        setupClickListeners();

        batterySaverLevelInput.setOnClickListener(new BatterySaverLevelListener(this));

        // The receiver gets this fragment so it can fill battery information into the views looked
        // up above.
        batteryReceiver = new BatteryReceiver(this);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the last battery state is delivered
        // right after registering and the info text fills without waiting for a change.
        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Wipe battery statistic info listener
        wipeStatsButton.setOnLongClickListener(new WipeBatteryStatsInfoListener(this));

        // System battery saver trigger level explanation listener
        batterySaverExplanation.setOnClickListener(new BatterySaverInfoListener(this));

        // Improve battery explanation listeners
        batteryImprovementExplanation.setOnClickListener(new ImproveBatteryHelpListener(this));

        // Doze optimization explanation listeners
        dozeExplanation.setOnClickListener(new DozeOptimizationHelpListener(this));

        // Aggressive doze explanation listeners
        aggressiveDozeExplanation.setOnClickListener(new AggressiveDozeInfoListener(this));

        // Disable when charging explanation listeners
        chargingExplanation.setOnClickListener(new DisableChargingHelpClickListener(this));

        // Disable motion detection explanation listeners
        motionExplanation.setOnClickListener(new MotionDetectionHelpClickListener(this));

        // Tweaks listeners
        bindScriptSwitch(batteryImprovementSwitch, new Object[]{true, "improve_battery", "enabled", "improve_battery"}, null,
                getString(R.string.battery_improve_enabled), getString(R.string.battery_improve_disabled));
        // As with the improve-battery binding above, each array holds a boolean, the act_scripts
        // key, the value to store and a tweak name that matches a case in applyTweakSetting. The
        // improve-battery binding passes null where an off array would go.
        bindScriptSwitch(dozeOptimizationSwitch, new Object[]{true, "doze_optimization", "enabled", "doze_optimization_enabled"},
                new Object[]{true, "doze_optimization", "disabled", "doze_optimization_disabled"},
                getString(R.string.doze_optimization_enabled), getString(R.string.doze_optimization_disabled));
        // Aggressive doze and motion detection get dedicated listener classes instead of
        // bindScriptSwitch.
        aggressiveDozeSwitch.setOnCheckedChangeListener(new AggressiveDozeListener(this));
        bindScriptSwitch(disableChargingSwitch, new Object[]{true, "disable_when_charging", "enabled", "disable_when_charging_enabled"},
                new Object[]{true, "disable_when_charging", "disabled", "disable_when_charging_disabled"},
                getString(R.string.disable_when_charging_activated), getString(R.string.disable_when_charging_deactivated));
        disableMotionSwitch.setOnCheckedChangeListener(new MotionDetectionListener(this));

        setupClickListeners();

        batterySaverLevelInput.setOnClickListener(new BatterySaverLevelListener(this));
    }

    /**
     * Wires the battery usage, wipe statistics, optimize battery and doze whitelist buttons. It
     * needs the button fields to be looked up already.
     */
    public final void setupClickListeners() {
        Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        // If no installed activity handles the power usage summary intent, the button is hidden so
        // it cannot be tapped.
        if (getActivity().getPackageManager().resolveActivity(intent, 0) == null) {
            batteryUsageButton.setVisibility(View.GONE);
        }

        batteryUsageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                startActivity(intent);
            }
        });

        wipeStatsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows an indeterminate progress dialog that blocks the screen until the worker
                // thread below dismisses it.
                progressDialog = ProgressDialog.show(getActivity(), getString(R.string.please_wait), getString(R.string.wiping_battery_stats), true);
                // Read here, as the worker may finish after the user has left the screen.
                final String wiped = getString(R.string.batterystats_wiped);
                new Thread(new Runnable() {
                    public void run() {

                        // The timestamp is taken before the one-second pause, so the log line
                        // records when the wipe began rather than when it ended.
                        String timeNow = CommonUtils.formatNow(new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()));

                        try {
                            // Keeps the dialog up for at least one second; if the sleep is
                            // interrupted, the stack trace is printed and the wipe continues
                            // anyway.
                            TimeUnit.MILLISECONDS.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        shell.runShellCommand("", false, true);
                        // Both statistics reset commands go to the shell in a single call, after
                        // the empty command above.
                        shell.runShellCommands(new String[]{"dumpsys batterystats --reset", "dumpsys batteryinfo --reset"}, true);

                        // Dismissed only after both reset commands have returned, so the dialog
                        // spans the whole wipe.
                        progressDialog.dismiss();

                        // Shown only while the screen is still there.
                        if (getView() != null)
                            Snackbar.make(v, wiped, Snackbar.LENGTH_SHORT).show();

                        // The log line is written after the dialog is dismissed and the Snackbar
                        // is shown, so a slow log write does not hold the dialog open.
                        shell.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(timeNow, " Battery statistic wiped"), true, true, false);
                    }
                }).start();

                // Runs on the UI thread right after the worker starts, so the interstitial appears
                // while the wipe is still in progress.
                DialogUtils.showInterstitial(getActivity());
            }
        });

        optimizeBatteryButton.setOnClickListener(v -> {
            // Both the write-settings ability and READ_PHONE_STATE are needed. If either is
            // missing, the user gets the explanation dialog and a runtime request instead of the
            // new screen.
            if (!permissionHelper.canWriteSettings(getActivity())
                    || !permissionHelper.hasPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE})) {
                showWriteSettingsDialog(this);
                // Request code 1 identifies this READ_PHONE_STATE request in the activity's
                // permission result.
                permissionHelper.requestPermission(getActivity(), Manifest.permission.READ_PHONE_STATE, 1);
            } else {
                currentFragment = new OptimizeBatteryFragment();
                Fragment fragment = currentFragment;
                fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Animations default to on when app_preferences has no show_animations entry.
                if (appPrefs3.getBoolean("show_animations", true)) {
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                }
                // The new fragment replaces whatever fills fragment_container and is tagged
                // "optimize_battery", so the fragment manager can find it by that tag.
                fragmentTransaction.replace(R.id.fragment_container, fragment, fragment instanceof OptimizeBatteryFragment ? "optimize_battery" : null);
                // Adding to the back stack lets the back button return to this battery screen.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                currentFragment = null;
            }

            // Shown in both branches, whether or not the permissions were granted.
            DialogUtils.showInterstitial(getActivity());
        });

        dozeWhitelistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                try {
                    // If no activity handles the battery-optimization settings action,
                    // startActivity throws ActivityNotFoundException; the catch shows the
                    // "unknown" message instead of crashing.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Snackbar.make(v, getString(R.string.unknown), Snackbar.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static entry point that records a click through countClick on the given fragment;
     * refreshStateAlt below does exactly the same.
     */
    public static void refreshState(BatteryFragment fragment) {
        fragment.countClick();
    }

    public static void refreshStateAlt(BatteryFragment fragment) {
        fragment.countClick();
    }

    /**
     * Static entry point that forwards a tweak and its option arrays to runScripts; applyOptionB,
     * C and D are identical forwards.
     */
    public static void applyOptionA(BatteryFragment fragment, String tweak, Object[][] options) {
        fragment.runScripts(tweak, options);
    }

    public static void applyOptionB(BatteryFragment fragment, String tweak, Object[][] options) {
        fragment.runScripts(tweak, options);
    }

    public static void applyOptionC(BatteryFragment fragment, String tweak, Object[][] options) {
        fragment.runScripts(tweak, options);
    }

    public static void applyOptionD(BatteryFragment fragment, String tweak, Object[][] options) {
        fragment.runScripts(tweak, options);
    }

    /**
     * Builds and shows a two-button dialog asking for the write-settings permission. The grant and
     * no buttons are handled by listener classes that receive this fragment.
     */
    public static void showWriteSettingsDialog(BatteryFragment frag) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(frag.getActivity());
        builder.setTitle(frag.getString(R.string.write_settings_permission_title));
        builder.setMessage(frag.getString(R.string.write_settings_permission_text));
        builder.setPositiveButton(frag.getString(R.string.grant), new WriteSettingsDialogListener(frag));
        builder.setNegativeButton(frag.getString(R.string.no), new DismissDialogListener(frag));
        builder.show();
    }

    /**
     * Maps a tweak name to its work and returns whether the name was recognised. It takes a
     * Context rather than a fragment, so it can run without a BatteryFragment instance.
     */
    public static boolean applyTweakSetting(String tweak, Context context) {
        // A fresh SystemTweaker is created for each call, so this static method does not depend on
        // the fragment's shell field.
        SystemTweaker rt = new SystemTweaker();
        // One timestamp is taken per call and shared by every log line this call writes.
        String timeNow = CommonUtils.formatNow(new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()));

        switch (tweak) {
            case "improve_battery": {
                Log.d("tweak", "improve_battery");
                // The improve-battery commands come from a bundled asset file and run as one shell
                // command string; this case writes no log line.
                String commands = rt.readAssetFile("tweaks/battery_fragment/improve_battery", context);
                rt.runShellCommand(commands, false, true);

                break;
            }
            case "aggressive_doze_enabled": {
                // Both aggressive doze cases only write a log line; no shell commands run for them
                // here.
                rt.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(timeNow, " Aggressive doze enabled"), true, true, false);

                break;
            }
            case "aggressive_doze_disabled": {
                rt.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(timeNow, " Aggressive doze disabled"), true, true, false);

                break;
            }
            case "doze_optimization_enabled": {
                rt.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(timeNow, " Enabling doze optimization"), true, true, false);
                // The lock timeout, in milliseconds, falls back to 5000 when the secure setting is
                // missing. With that default, inactive_to becomes 25000 and
                // light_after_inactive_to becomes "5000".
                int screen_off_timeout = Settings.Secure.getInt(context.getContentResolver(), "lock_screen_lock_after_timeout", 5000);
                // A timeout of 0 is raised to 1000, which gives inactive_to 21000 and
                // light_after_inactive_to "1000".
                if (screen_off_timeout == 0)
                    screen_off_timeout = screen_off_timeout + 1000;
                // Waits 20 seconds past the lock timeout before the device counts as inactive.
                int inactive_to = screen_off_timeout + 20000;
                String sensing_to = "0";
                String motion_inactive_to = "0";
                String idle_after_inactive_to = "0";
                String idle_pending_to = "60000";
                String max_idle_pending_to = "120000";
                String idle_pending_factor = "2.0";
                String idle_to = "900000";
                String max_idle_to = "21600000";
                String idle_factor = "2.0";
                String min_time_to_alarm = "600000";
                String max_temp_app_whitelist_duration = "10000";
                String mms_temp_app_whitelist_duration = "10000";
                String sms_temp_app_whitelist_duration = "10000";
                String locating_to = "0";
                String location_accuracy = "20.0";
                String notification_whitelist_duration = "30000";
                String light_after_inactive_to = String.valueOf(screen_off_timeout);
                String light_pre_idle_to = "60000";
                String light_idle_to = "180000";
                String light_idle_factor = "2.0";
                String light_max_idle_to = "240000";
                String light_idle_maintenance_min_budget = "60000";
                String light_idle_maintenance_max_budget = "180000";
                String min_light_maintenance_time = "5000";
                String min_deep_maintenance_time = "30000";
                // Builds comma-separated key=value pairs. Each step appends a key and then its
                // value, so the text stays in key/value order.
                StringBuilder builder = new StringBuilder();
                builder.append("inactive_to=");
                builder.append(inactive_to);
                builder.append(",sensing_to=");
                builder.append(sensing_to);
                builder.append(",locating_to=");
                // Here each appendFourVoid call starts with a value, because the line before
                // appended a key. Its arguments are that value, the next key, its value and the
                // key that follows.
                CommonUtils.appendFourVoid(builder, locating_to, ",location_accuracy=", location_accuracy, ",motion_inactive_to=");
                CommonUtils.appendFourVoid(builder, motion_inactive_to, ",idle_after_inactive_to=", idle_after_inactive_to, ",idle_pending_to=");
                CommonUtils.appendFourVoid(builder, idle_pending_to, ",max_idle_pending_to=", max_idle_pending_to, ",idle_pending_factor=");
                CommonUtils.appendFourVoid(builder, idle_pending_factor, ",idle_to=", idle_to, ",max_idle_to=");
                CommonUtils.appendFourVoid(builder, max_idle_to, ",idle_factor=", idle_factor, ",min_time_to_alarm=");
                CommonUtils.appendFourVoid(builder, min_time_to_alarm, ",max_temp_app_whitelist_duration=", max_temp_app_whitelist_duration, ",mms_temp_app_whitelist_duration=");
                builder.append(mms_temp_app_whitelist_duration);
                builder.append(",sms_temp_app_whitelist_duration=");
                builder.append(sms_temp_app_whitelist_duration);

                String constants = builder.toString();

                // Light doze keys are appended only above API 23, that is API 24 and newer; on API
                // 23 only the deep doze keys above are sent.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    StringBuilder builder1 = new StringBuilder();
                    builder1.append(constants);
                    builder1.append(",light_after_inactive_to=");
                    builder1.append(light_after_inactive_to);
                    builder1.append(",light_pre_idle_to=");
                    builder1.append(light_pre_idle_to);
                    // Unlike the calls above, these start with a key, because the previous step
                    // appended a value. The order is key, value, key, value.
                    CommonUtils.appendFourVoid(builder1, ",light_idle_to=", light_idle_to, ",light_idle_factor=", light_idle_factor);
                    CommonUtils.appendFourVoid(builder1, ",light_max_idle_to=", light_max_idle_to, ",light_idle_maintenance_min_budget=", light_idle_maintenance_min_budget);
                    CommonUtils.appendFourVoid(builder1, ",light_idle_maintenance_max_budget=", light_idle_maintenance_max_budget, ",min_light_maintenance_time=", min_light_maintenance_time);
                    // appendFour returns the finished string, which replaces constants, so the
                    // shell command below sends the extended list.
                    constants = CommonUtils.appendFour(builder1, ",min_deep_maintenance_time=", min_deep_maintenance_time, ",notification_whitelist_duration=", notification_whitelist_duration);
                }

                // Set doze dumpsys constants
                rt.runShellCommand("settings put global device_idle_constants " + constants, false, true);

                // Logs the full constants string, so the log shows exactly which values were
                // applied.
                rt.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat3(timeNow, " device_idle_constants=", constants), true, true, false);

                rt.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(timeNow, " Doze optimization enabled"), true, true, false);

                break;
            }
            // Unlike the enabled case, every value here is fixed and the lock timeout is not read;
            // the constants string itself is not logged.
            case "doze_optimization_disabled": {
                rt.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(timeNow, " Disabling doze optimization"), true, true, false);

                String inactive_to = "1800000";
                String sensing_to = "240000";
                String motion_inactive_to = "600000";
                String idle_after_inactive_to = "1800000";
                String idle_pending_to = "300000";
                String max_idle_pending_to = "600000";
                String idle_pending_factor = "2.0";
                String idle_to = "3600000";
                String max_idle_to = "21600000";
                String idle_factor = "2.0";
                String min_time_to_alarm = "3600000";
                String max_temp_app_whitelist_duration = "300000";
                String mms_temp_app_whitelist_duration = "60000";
                String sms_temp_app_whitelist_duration = "20000";
                String locating_to = "30000";
                String location_accuracy = "20.0";
                String notification_whitelist_duration = "30000";
                String light_after_inactive_to = "300000";
                String light_pre_idle_to = "600000";
                String light_idle_to = "300000";
                String light_idle_factor = "2.0";
                String light_max_idle_to = "900000";
                String light_idle_maintenance_min_budget = "60000";
                String light_idle_maintenance_max_budget = "300000";
                String min_light_maintenance_time = "5000";
                String min_deep_maintenance_time = "30000";
                StringBuilder builder = new StringBuilder();
                builder.append("inactive_to=");
                builder.append(inactive_to);
                builder.append(",sensing_to=");
                builder.append(sensing_to);
                builder.append(",locating_to=");
                CommonUtils.appendFourVoid(builder, locating_to, ",location_accuracy=", location_accuracy, ",motion_inactive_to=");
                CommonUtils.appendFourVoid(builder, motion_inactive_to, ",idle_after_inactive_to=", idle_after_inactive_to, ",idle_pending_to=");
                CommonUtils.appendFourVoid(builder, idle_pending_to, ",max_idle_pending_to=", max_idle_pending_to, ",idle_pending_factor=");
                CommonUtils.appendFourVoid(builder, idle_pending_factor, ",idle_to=", idle_to, ",max_idle_to=");
                CommonUtils.appendFourVoid(builder, max_idle_to, ",idle_factor=", idle_factor, ",min_time_to_alarm=");
                CommonUtils.appendFourVoid(builder, min_time_to_alarm, ",max_temp_app_whitelist_duration=", max_temp_app_whitelist_duration, ",mms_temp_app_whitelist_duration=");
                builder.append(mms_temp_app_whitelist_duration);
                builder.append(",sms_temp_app_whitelist_duration=");
                builder.append(sms_temp_app_whitelist_duration);
                String constants = builder.toString();

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    StringBuilder builder1 = new StringBuilder();
                    builder1.append(constants);
                    builder1.append(",light_after_inactive_to=");
                    builder1.append(light_after_inactive_to);
                    builder1.append(",light_pre_idle_to=");
                    builder1.append(light_pre_idle_to);
                    CommonUtils.appendFourVoid(builder1, ",light_idle_to=", light_idle_to, ",light_idle_factor=", light_idle_factor);
                    CommonUtils.appendFourVoid(builder1, ",light_max_idle_to=", light_max_idle_to, ",light_idle_maintenance_min_budget=", light_idle_maintenance_min_budget);
                    CommonUtils.appendFourVoid(builder1, ",light_idle_maintenance_max_budget=", light_idle_maintenance_max_budget, ",min_light_maintenance_time=", min_light_maintenance_time);
                    constants = CommonUtils.appendFour(builder1, ",min_deep_maintenance_time=", min_deep_maintenance_time, ",notification_whitelist_duration=", notification_whitelist_duration);
                }

                // Restore default doze dumpsys constants
                rt.runShellCommand("settings put global device_idle_constants " + constants, false, true);

                rt.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(timeNow, " Doze optimization disabled"), true, true, false);

                break;
            }
            // The charging and motion detection cases only write a log line; no shell commands run
            // for them here.
            case "disable_when_charging_enabled": {
                rt.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(timeNow, " Disable doze when charging activated"), true, true, false);

                break;
            }
            case "disable_when_charging_disabled": {
                rt.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(timeNow, " Disable doze when charging deactivated"), true, true, false);

                break;
            }
            case "disable_motion_detection_enabled": {
                rt.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(timeNow, " Disable motion detection activated"), true, true, false);

                break;
            }
            case "disable_motion_detection_disabled":
                rt.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(timeNow, " Disable motion detection deactivated"), true, true, false);

                break;
            default:
                // Unknown tweak names return false without writing anything to the log.
                return false;
        }

        // Every recognised name returns true; the results of the shell and file calls are not
        // checked.
        return true;
    }

    @Override
    public boolean applyTweak(String tweak) {
        // Passes the hosting activity as the Context for asset reads and settings lookups.
        return applyTweakSetting(tweak, getActivity());
    }
}

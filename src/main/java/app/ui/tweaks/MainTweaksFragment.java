/*
 * Drives the main tweaks screen and the root actions behind it. onViewCreated opens three private
 * preference stores and finds each control through the activity. It hides rows whose support_*
 * flag is missing or false, and restores controls from act_scripts values or from live system and
 * kernel values. Only then does it attach listeners, each built with this fragment. Switch states
 * are set before any checked-change listener exists, so restoring them fires none. The static
 * runTweakScript maps a script key to a root shell or file action framed by main log lines, and
 * applyTweak routes the inherited hook into it.
 */
package app.ui.tweaks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ralrario.lspeedandroid.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import app.core.PathConstants;
import app.core.PermissionHelper;
import app.core.ScriptFragment;
import app.core.SystemTweaker;
import app.util.CommonUtils;

public class MainTweaksFragment extends ScriptFragment {

    /**
     * Reads system settings and root files while state is restored. runTweakScript builds its own
     * instance instead of using this one.
     */
    public SystemTweaker tweakHelper = new SystemTweaker();
    public PermissionHelper permissionHelper = new PermissionHelper();

    /**
     * Store named act_scripts, holding the Boost_Scheduler int, the YouTube resolution string and
     * the disable_debugging value restored below. It is null until onViewCreated.
     */
    public SharedPreferences actScriptsPreferences;
    /**
     * Store named device_support. Each support_* boolean both hides a row and decides whether that
     * row's live value is read.
     */
    public SharedPreferences deviceSupportPreferences;
    public SharedPreferences appPreferences;

    /**
     * All view references stay null until onViewCreated looks them up.
     */
    public LinearLayout fsyncLayout, monochromeLayout;
    public LinearLayout windowAnimationLayout, transitionAnimationLayout, animatorDurationLayout;

    public MaterialButton boostNowButton, killMediaServerButton;
    public SwitchMaterial disableDebuggingSwitch, kernelPanicSwitch, fsyncSwitch, monochromeSwitch;

    public AppCompatSpinner boostSchedulerSpinner, youtubeResolutionSpinner, windowAnimationSpinner, transitionAnimationSpinner, animatorDurationSpinner;
    public AppCompatImageButton boostSchedulerExplanation, disableDebuggingExplanation, kernelPanicExplanation, fsyncExplanation, youtubeResolutionExplanation, monochromeExplanation, windowAnimationExplanation, transitionAnimationExplanation, animatorDurationExplanation;
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requireNonNull throws NullPointerException at once when the fragment has no activity.
        Objects.requireNonNull(getActivity()).setTitle(R.string.main_tweak);
        // Opts into options-menu callbacks such as onPrepareOptionsMenu below.
        setHasOptionsMenu(true);

        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_tweaks, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The inherited preference loading runs before this class opens its own stores.
        super.loadPrefs();

        // All three stores use MODE_PRIVATE and are kept in public fields after each view
        // creation.
        actScriptsPreferences = getActivity().getSharedPreferences("act_scripts", Context.MODE_PRIVATE);

        deviceSupportPreferences = getActivity().getSharedPreferences("device_support", Context.MODE_PRIVATE);
        appPreferences = getActivity().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

        // Lookups search the activity's whole view hierarchy, not v. Every id must resolve there,
        // because each field is dereferenced below without a null check.
        fsyncLayout = getActivity().findViewById(R.id.fsync_layout);
        monochromeLayout = getActivity().findViewById(R.id.monochrome_layout);
        windowAnimationLayout = getActivity().findViewById(R.id.window_animation_scale_layout);
        transitionAnimationLayout = getActivity().findViewById(R.id.transition_animation_scale_layout);
        animatorDurationLayout = getActivity().findViewById(R.id.animator_duration_scale_layout);

        boostNowButton = getActivity().findViewById(R.id.boost_now);
        killMediaServerButton = getActivity().findViewById(R.id.kill_media_server);
        disableDebuggingSwitch = getActivity().findViewById(R.id.disable_debugging);
        kernelPanicSwitch = getActivity().findViewById(R.id.kernel_panic);
        fsyncSwitch = getActivity().findViewById(R.id.fsync);
        monochromeSwitch = getActivity().findViewById(R.id.monochrome);

        boostSchedulerSpinner = getActivity().findViewById(R.id.boost_scheduler);
        youtubeResolutionSpinner = getActivity().findViewById(R.id.allow_higher_youtube_resolution);
        windowAnimationSpinner = getActivity().findViewById(R.id.window_animation_scale);
        transitionAnimationSpinner = getActivity().findViewById(R.id.transition_animation_scale);
        animatorDurationSpinner = getActivity().findViewById(R.id.animator_duration_scale);

        boostSchedulerExplanation = getActivity().findViewById(R.id.boost_scheduler_explanation);
        disableDebuggingExplanation = getActivity().findViewById(R.id.disable_debugging_explanation);
        kernelPanicExplanation = getActivity().findViewById(R.id.kernel_panic_explanation);
        fsyncExplanation = getActivity().findViewById(R.id.fsync_explanation);
        youtubeResolutionExplanation = getActivity().findViewById(R.id.allow_higher_youtube_resolution_explanation);
        monochromeExplanation = getActivity().findViewById(R.id.monochrome_explanation);
        windowAnimationExplanation = getActivity().findViewById(R.id.window_animation_scale_explanation);
        transitionAnimationExplanation = getActivity().findViewById(R.id.transition_animation_scale_explanation);
        animatorDurationExplanation = getActivity().findViewById(R.id.animator_duration_scale_explanation);

        // A missing flag reads as false, so a row stays visible only on devices marked as
        // supporting it. The restore blocks below test the same flags.
        if (!(deviceSupportPreferences.getBoolean("support_fsync", false))) {
            fsyncLayout.setVisibility(View.GONE);
        }

        if (!(deviceSupportPreferences.getBoolean("support_monochrome", false))) {
            monochromeLayout.setVisibility(View.GONE);
        }

        if (!(deviceSupportPreferences.getBoolean("support_window_animation_scale", false))) {
            windowAnimationLayout.setVisibility(View.GONE);
        }

        if (!(deviceSupportPreferences.getBoolean("support_transition_animation_scale", false))) {
            transitionAnimationLayout.setVisibility(View.GONE);
        }

        if (!(deviceSupportPreferences.getBoolean("support_animator_duration_scale", false))) {
            animatorDurationLayout.setVisibility(View.GONE);
        }

        // Converts the stored int to a spinner index; for example, 60 gives index 4. Both 0 and
        // any unlisted value, such as 45, end at index 0 through the final else.
        int boostSchedulerDefaultInt = actScriptsPreferences.getInt("Boost_Scheduler", 0);

        int boostSchedulerDefaultValue;

        if (boostSchedulerDefaultInt == 0) boostSchedulerDefaultValue = 0;
        else if (boostSchedulerDefaultInt == 10) boostSchedulerDefaultValue = 1;
        else if (boostSchedulerDefaultInt == 15) boostSchedulerDefaultValue = 2;
        else if (boostSchedulerDefaultInt == 30) boostSchedulerDefaultValue = 3;
        else if (boostSchedulerDefaultInt == 60) boostSchedulerDefaultValue = 4;
        else if (boostSchedulerDefaultInt == 120) boostSchedulerDefaultValue = 5;
        else if (boostSchedulerDefaultInt == 240) boostSchedulerDefaultValue = 6;
        else if (boostSchedulerDefaultInt == 480) boostSchedulerDefaultValue = 7;
        else if (boostSchedulerDefaultInt == 720) boostSchedulerDefaultValue = 8;
        else if (boostSchedulerDefaultInt == 1440) boostSchedulerDefaultValue = 9;
        else boostSchedulerDefaultValue = 0;

        // The index assumes the spinner entries run in the order 0, 10, 15, 30, 60, 120, 240, 480,
        // 720, 1440.
        boostSchedulerSpinner.setSelection(boostSchedulerDefaultValue);

        // A missing key reads as disabled, giving index 0. Matching is exact and case-sensitive:
        // 4K gives 5, but 4k matches nothing and leaves -1.
        String youtubeResolutionDefaultString = actScriptsPreferences.getString("allow_higher_youtube_resolution", "disabled");
        int youtubeResolutionDefaultValue = -1;

        switch (youtubeResolutionDefaultString) {
            case "disabled":
                youtubeResolutionDefaultValue = 0;
                break;
            case "480p":
                youtubeResolutionDefaultValue = 1;
                break;
            case "720p":
                youtubeResolutionDefaultValue = 2;
                break;
            case "1080p":
                youtubeResolutionDefaultValue = 3;
                break;
            case "1440p":
                youtubeResolutionDefaultValue = 4;
                break;
            case "4K":
                youtubeResolutionDefaultValue = 5;
                break;
        }

        // The index passes straight to setSelection. The -1 case has no branch, so the spinner
        // keeps whatever selection it had.
        switch (youtubeResolutionDefaultValue) {
            case 0:
                youtubeResolutionSpinner.setSelection(0);
                break;
            case 1:
                youtubeResolutionSpinner.setSelection(1);
                break;
            case 2:
                youtubeResolutionSpinner.setSelection(2);
                break;
            case 3:
                youtubeResolutionSpinner.setSelection(3);
                break;
            case 4:
                youtubeResolutionSpinner.setSelection(4);
                break;
            case 5:
                youtubeResolutionSpinner.setSelection(5);
                break;
        }

        // Read only when supported and on API 17 or newer. The live string must equal a listed
        // value exactly: 1.0 selects index 5, while 1 or 3.0 falls to the default index 3, the 0.5
        // entry.
        if (deviceSupportPreferences.getBoolean("support_window_animation_scale", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                switch (tweakHelper.getWindowAnimationScale(getActivity())) {
                    case "0":
                        windowAnimationSpinner.setSelection(0);
                        break;
                    case "0.1":
                        windowAnimationSpinner.setSelection(1);
                        break;
                    case "0.25":
                        windowAnimationSpinner.setSelection(2);
                        break;
                    case "0.5":
                        windowAnimationSpinner.setSelection(3);
                        break;
                    case "0.75":
                        windowAnimationSpinner.setSelection(4);
                        break;
                    case "1.0":
                        windowAnimationSpinner.setSelection(5);
                        break;
                    case "1.25":
                        windowAnimationSpinner.setSelection(6);
                        break;
                    case "1.5":
                        windowAnimationSpinner.setSelection(7);
                        break;
                    case "2.0":
                        windowAnimationSpinner.setSelection(8);
                        break;
                    case "5.0":
                        windowAnimationSpinner.setSelection(9);
                        break;
                    case "10.0":
                        windowAnimationSpinner.setSelection(10);
                        break;
                    default:
                        windowAnimationSpinner.setSelection(3);
                        break;
                }
            }
        }

        // Same exact-string mapping, support gate and fallback to index 3 as the window animation
        // block.
        if (deviceSupportPreferences.getBoolean("support_transition_animation_scale", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                switch (tweakHelper.getTransitionAnimationScale(getActivity())) {
                    case "0":
                        transitionAnimationSpinner.setSelection(0);
                        break;
                    case "0.1":
                        transitionAnimationSpinner.setSelection(1);
                        break;
                    case "0.25":
                        transitionAnimationSpinner.setSelection(2);
                        break;
                    case "0.5":
                        transitionAnimationSpinner.setSelection(3);
                        break;
                    case "0.75":
                        transitionAnimationSpinner.setSelection(4);
                        break;
                    case "1.0":
                        transitionAnimationSpinner.setSelection(5);
                        break;
                    case "1.25":
                        transitionAnimationSpinner.setSelection(6);
                        break;
                    case "1.5":
                        transitionAnimationSpinner.setSelection(7);
                        break;
                    case "2.0":
                        transitionAnimationSpinner.setSelection(8);
                        break;
                    case "5.0":
                        transitionAnimationSpinner.setSelection(9);
                        break;
                    case "10.0":
                        transitionAnimationSpinner.setSelection(10);
                        break;
                    default:
                        transitionAnimationSpinner.setSelection(3);
                        break;
                }
            }
        }

        // Same mapping again, here for the animator duration scale.
        if (deviceSupportPreferences.getBoolean("support_animator_duration_scale", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                switch (tweakHelper.getAnimatorDurationScale(getActivity())) {
                    case "0":
                        animatorDurationSpinner.setSelection(0);
                        break;
                    case "0.1":
                        animatorDurationSpinner.setSelection(1);
                        break;
                    case "0.25":
                        animatorDurationSpinner.setSelection(2);
                        break;
                    case "0.5":
                        animatorDurationSpinner.setSelection(3);
                        break;
                    case "0.75":
                        animatorDurationSpinner.setSelection(4);
                        break;
                    case "1.0":
                        animatorDurationSpinner.setSelection(5);
                        break;
                    case "1.25":
                        animatorDurationSpinner.setSelection(6);
                        break;
                    case "1.5":
                        animatorDurationSpinner.setSelection(7);
                        break;
                    case "2.0":
                        animatorDurationSpinner.setSelection(8);
                        break;
                    case "5.0":
                        animatorDurationSpinner.setSelection(9);
                        break;
                    case "10.0":
                        animatorDurationSpinner.setSelection(10);
                        break;
                    default:
                        animatorDurationSpinner.setSelection(3);
                        break;
                }
            }
        }

        // This switch mirrors the stored act_scripts value rather than a live system read.
        CommonUtils.setSwitchFromPref(actScriptsPreferences, "disable_debugging", "default", "enabled", disableDebuggingSwitch);
        // Checked when either kernel node, read as root, contains the character 1 anywhere.
        // contains is a substring test, so a value of 10 also counts.
        kernelPanicSwitch.setChecked(tweakHelper.readFileAsRoot(PathConstants.panicOnOomPath, true, false).contains("1") || tweakHelper.readFileAsRoot(PathConstants.panicOnOopsPath, true, false).contains("1"));

        if (deviceSupportPreferences.getBoolean("support_fsync", false)) {
            // Checked when the module node contains Y or the dyn_fsync node contains 1. These are
            // the on values that the Fsync_Enabled case writes.
            fsyncSwitch.setChecked(tweakHelper.readFileAsRoot(PathConstants.fsyncModulePath, true, false).contains("Y") || tweakHelper.readFileAsRoot(PathConstants.dynFsyncActivePath, true, false).contains("1"));
        }

        if (deviceSupportPreferences.getBoolean("support_monochrome", false)) {
            // Checked only for daltonizer mode 1. Any other mode leaves the switch unchecked.
            monochromeSwitch.setChecked(tweakHelper.getDaltonizerMode(getActivity()) == 1);
        }

        // The boost and kill-media-server buttons each get a long-click listener here and a
        // separate plain click listener further down.
        boostNowButton.setOnLongClickListener(new BoostLongClickListener(this));

        killMediaServerButton.setOnLongClickListener(new KillMediaServerLongClickListener(this));

        // Each explanation button and each spinner gets its own listener class, built with this
        // fragment.
        boostSchedulerExplanation.setOnClickListener(new BoostSchedulerClickListener(this));
        disableDebuggingExplanation.setOnClickListener(new DisableDebuggingClickListener(this));
        kernelPanicExplanation.setOnClickListener(new KernelPanicClickListener(this));
        fsyncExplanation.setOnClickListener(new FsyncHelpListener(this));
        animatorDurationExplanation.setOnClickListener(new AnimatorScaleHelpListener(this));
        transitionAnimationExplanation.setOnClickListener(new TransitionAnimationScaleHelpListener(this));
        windowAnimationExplanation.setOnClickListener(new WindowAnimationScaleHelpListener(this));
        youtubeResolutionExplanation.setOnClickListener(new YoutubeResolutionHelpListener(this));
        monochromeExplanation.setOnClickListener(new MonochromeHelpListener(this));
        boostNowButton.setOnClickListener(new BoostClickListener(this));
        killMediaServerButton.setOnClickListener(new KillMediaServerListener(this));
        boostSchedulerSpinner.setOnItemSelectedListener(new BoostSchedulerSelectedListener(this));
        youtubeResolutionSpinner.setOnItemSelectedListener(new YoutubeResolutionSelectedListener(this));
        windowAnimationSpinner.setOnItemSelectedListener(new AnimationScaleListener(this));
        transitionAnimationSpinner.setOnItemSelectedListener(new TransitionAnimationScaleSelectListener(this));
        animatorDurationSpinner.setOnItemSelectedListener(new AnimatorDurationSelectListener(this));
        // Each array holds a flag, an act_scripts key, a value and a script key. The script keys
        // match runTweakScript cases. Debugging passes null where the others pass an off array.
        bindScriptSwitch(disableDebuggingSwitch,
                new Object[]{true, "disable_debugging","enabled", "disable_debugging",},
                null,
                getString(R.string.disable_debug_activated),
                getString(R.string.disable_debug_deactivated));
        bindScriptSwitch(kernelPanicSwitch,
                new Object[]{true, "kernel_panic","enabled", "kernel_panic_enabled"},
                new Object[]{true, "kernel_panic","disabled", "kernel_panic_disabled"},
                getString(R.string.kernel_panic_enabled),
                getString(R.string.kernel_panic_disabled));
        bindScriptSwitch(fsyncSwitch,
                new Object[]{true, "Fsync","Enabled", "Fsync_Enabled"},
                new Object[] {true, "Fsync","Disabled", "Fsync_Disabled"},
                getString(R.string.fsync_activated),
                getString(R.string.fsync_deactivated));
        // Monochrome uses its own listener instead of bindScriptSwitch. It is attached after its
        // checked state was restored.
        monochromeSwitch.setOnCheckedChangeListener(new MonochromeToggleListener(this));
    }

    @Override
    public boolean applyTweak(String key) {
        // Routes the inherited hook to the static runner, using the current activity as the asset
        // context.
        return runTweakScript(key, getActivity());
    }

    /**
     * Static, with a fresh SystemTweaker, so it needs only the key and a context, and the context
     * is used only for asset reads. Returns true for each handled key, and false for
     * Boost_Scheduler and unknown keys.
     */
    public static boolean runTweakScript(String script, Context context) {
        SystemTweaker tweakHelper = new SystemTweaker();
        // One timestamp per call, shared by the start and end log lines. The pattern puts time
        // first, then day-month-year, inside brackets, in the default locale.
        final String timeNow = CommonUtils.formatNow(new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()));
        // Keys are matched exactly and case-sensitively against the case labels.
        switch (script) {
            case "disable_debugging":
                // The three asset-script cases read a shell script from assets and run it. Their
                // true result means the key was handled, not that the command succeeded.
                tweakHelper.runShellCommand(
                        tweakHelper.readAssetFile(
                                "tweaks/main_tweaks_fragment/disable_debugging",
                                context),
                        false, true);
                return true;
            case "kernel_panic_enabled":
                tweakHelper.runShellCommand(
                        tweakHelper.readAssetFile(
                                "tweaks/main_tweaks_fragment/kernel_panic_enabled",
                                context),
                        false, true);
                return true;
            case "kernel_panic_disabled":
                tweakHelper.runShellCommand(
                        tweakHelper.readAssetFile(
                                "tweaks/main_tweaks_fragment/kernel_panic_disabled",
                                context),
                        false, true);
                return true;
            case "Boost_Scheduler":
                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile,
                        CommonUtils.concat(
                                timeNow,
                                " Boost scheduler activated"),
                        true,
                        true,
                        false);
                // Only logged; reported as not handled
                return false;
            // Turns fsync off on each of the three nodes that exists: dyn_fsync active gets 0, the
            // module node N and the enabled node 0. Absent nodes are skipped.
            case "Fsync_Disabled":
                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile,
                        CommonUtils.concat(
                                timeNow,
                                " Disabling fsync/dyn_fsync..."),
                        true,
                        true,
                        false);

                if (tweakHelper.fileExists(PathConstants.dynFsyncActivePath, true)) {
                    // Each node's mode is set to 644 just before its value is written, in the same
                    // order for every node.
                    tweakHelper.setFilePermissions(
                            PathConstants.dynFsyncActivePath,
                            false,
                            644,
                            true);
                    tweakHelper.writeTextFileAsRoot(
                            PathConstants.dynFsyncActivePath,
                            "0",
                            false,
                            true,
                            false);
                }

                if (tweakHelper.fileExists(PathConstants.fsyncModulePath, true)) {
                    tweakHelper.setFilePermissions(
                            PathConstants.fsyncModulePath,
                            false,
                            644,
                            true);
                    tweakHelper.writeTextFileAsRoot(
                            PathConstants.fsyncModulePath,
                            "N",
                            false,
                            true,
                            false);
                }

                if (tweakHelper.fileExists(PathConstants.fsyncEnabledPath, true)) {
                    tweakHelper.setFilePermissions(
                            PathConstants.fsyncEnabledPath,
                            false,
                            644,
                            true);
                    tweakHelper.writeTextFileAsRoot(
                            PathConstants.fsyncEnabledPath,
                            "0",
                            false,
                            true,
                            false);
                }

                // The closing log line is written even when none of the three nodes existed.
                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile,
                        CommonUtils.concat(
                                timeNow,
                                " Fsync/dyn fsync disabled"),
                        true,
                        true,
                        false);
                return true;
            // Two layouts. When the dyn_fsync node exists, it gets 1 and the other two nodes get
            // the off values N and 0. Otherwise the module node gets Y and the enabled node 1. A
            // kernel with only the module node, for example, ends with Y.
            case "Fsync_Enabled":
                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile,
                        CommonUtils.concat(timeNow, " Activating fsync/dyn_fsync..."),
                        true,
                        true,
                        false);

                if (tweakHelper.fileExists(PathConstants.dynFsyncActivePath, true)) {
                    if (tweakHelper.fileExists(PathConstants.dynFsyncActivePath, true)) {
                        tweakHelper.setFilePermissions(
                                PathConstants.dynFsyncActivePath,
                                false,
                                644,
                                true);
                        tweakHelper.writeTextFileAsRoot(
                                PathConstants.dynFsyncActivePath,
                                "1",
                                false,
                                true,
                                false);
                    }

                    // In this branch the module node receives N, the same value the disable case
                    // writes, so dyn_fsync alone carries the on state.
                    if (tweakHelper.fileExists(PathConstants.fsyncModulePath, true)) {
                        tweakHelper.setFilePermissions(
                                PathConstants.fsyncModulePath,
                                false,
                                644,
                                true);
                        tweakHelper.writeTextFileAsRoot(
                                PathConstants.fsyncModulePath,
                                "N",
                                false,
                                true,
                                false);
                    }

                    if (tweakHelper.fileExists(PathConstants.fsyncEnabledPath, true)) {
                        tweakHelper.setFilePermissions(
                                PathConstants.fsyncEnabledPath,
                                false,
                                644,
                                true);
                        tweakHelper.writeTextFileAsRoot(
                                PathConstants.fsyncEnabledPath,
                                "0",
                                false,
                                true,
                                false);
                    }
                } else {
                    // Without a dyn_fsync node, the module and enabled nodes carry the on state
                    // instead, the inverse of what Fsync_Disabled writes to them.
                    if (tweakHelper.fileExists(PathConstants.fsyncModulePath, true)) {
                        tweakHelper.setFilePermissions(
                                PathConstants.fsyncModulePath,
                                false,
                                644,
                                true);
                        tweakHelper.writeTextFileAsRoot(
                                PathConstants.fsyncModulePath,
                                "Y",
                                false,
                                true,
                                false);
                    }

                    if (tweakHelper.fileExists(PathConstants.fsyncEnabledPath, true)) {
                        tweakHelper.setFilePermissions(
                                PathConstants.fsyncEnabledPath,
                                false,
                                644,
                                true);
                        tweakHelper.writeTextFileAsRoot(
                                PathConstants.fsyncEnabledPath,
                                "1",
                                false,
                                true,
                                false);
                    }
                }

                // Written after whichever branch ran, even if no node existed.
                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile,
                        CommonUtils.concat(
                                timeNow,
                                " Fsync/dyn fsync are activated"),
                        true,
                        true,
                        false);
                return true;
            // Each resolution case sets the display-size property to a width-by-height string
            // between a start and an end log line; for example, 720p sets 1280x720. The key
            // suffixes mirror the act_scripts strings restored above. disabled has no case and
            // falls to default.
            case "allow_higher_youtube_resolution_480p":
                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile,
                        CommonUtils.concat(timeNow, " Activating 480p YouTube resolution..."),
                        true,
                        true,
                        false);

                tweakHelper.setSystemProperty(" sys.display-size","640x480 ");

                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile,
                        CommonUtils.concat(timeNow, " 480p YouTube resolution activated"),
                        true,
                        true,
                        false);
                return true;
            case "allow_higher_youtube_resolution_720p":
                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile,
                        CommonUtils.concat(timeNow, " Activating 720p YouTube resolution..."),
                        true,
                        true,
                        false);

                tweakHelper.setSystemProperty(" sys.display-size","1280x720");

                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile,
                        CommonUtils.concat(timeNow, " 720p YouTube resolution activated"),
                        true,
                        true,
                        false);
                return true;
            case "allow_higher_youtube_resolution_1080p":
                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile,
                        CommonUtils.concat(timeNow, " Activating 1080p YouTube resolution..."),
                        true,
                        true,
                        false);

                tweakHelper.setSystemProperty(" sys.display-size","1920x1080");

                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile, CommonUtils.concat(
                                timeNow,
                                " 1080p YouTube resolution activated"),
                        true,
                        true,
                        false);
                return true;
            case "allow_higher_youtube_resolution_1440p":
                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile,
                        CommonUtils.concat(timeNow, " Activating 1440p YouTube resolution..."),
                        true,
                        true,
                        false);

                tweakHelper.setSystemProperty(" sys.display-size","2560x1440");

                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile,
                        CommonUtils.concat(timeNow, " 1440p YouTube resolution activated"),
                        true,
                        true,
                        false);
                return true;
            case "allow_higher_youtube_resolution_4K":
                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile,
                        CommonUtils.concat(timeNow, " Activating 4K YouTube resolution..."),
                        true,
                        true,
                        false);

                // 4K maps to 3840x2160, the largest size among these cases.
                tweakHelper.setSystemProperty(" sys.display-size","3840x2160");

                tweakHelper.writeTextFileAsRoot(
                        PathConstants.mainLogFile,
                        CommonUtils.concat(timeNow, " 4K YouTube resolution activated"),
                        true,
                        true,
                        false);
                return true;
            // Unknown keys change nothing and report false.
            default:
                return false;
        }
    }
}

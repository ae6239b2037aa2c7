/*
 * Drives a GPU tuning screen built on ScriptFragment. onViewCreated restores the optimizer spinner
 * and four switches from the "act_scripts" preferences, binds each switch to its scripts through
 * bindScriptSwitch, attaches the selection and help listeners, and prints the vendor, renderer and
 * version read from the "device_info" preferences. Script work goes through the static
 * applyGpuTweak, which maps a tweak id to an asset script under tweaks/gpu_tuner_fragment and runs
 * it with a new SystemTweaker. applyTweak is the instance entry point and passes the activity as
 * the context.
 */
package app.ui.tweaks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ralrario.lspeedandroid.R;

import app.core.ScriptFragment;
import app.core.SystemTweaker;
import app.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GpuTunerFragment extends ScriptFragment {
    /**
     * Once onViewCreated runs, this points at the "device_info" preferences, where the GPU strings
     * are read from.
     */
    public SharedPreferences deviceInfoPrefs;
    /**
     * Preferences holding the saved tweak states: the "gpu_optimizer" choice and an "enabled" or
     * "disabled" value for each switch key.
     */
    public SharedPreferences actScriptsPrefs;
    /**
     * Filled in onViewCreated, with the localized unknown text when device_info lacks the key.
     */
    public String gpuVendor;
    public String gpuRenderer;
    public String gpuVersion;

    public AppCompatSpinner optimizerSpinner;
    public AppCompatImageButton gpuOptimizerHelp;
    public AppCompatImageButton renderOpenglesHelp;
    public AppCompatImageButton useOpenglSkiaHelp;
    public AppCompatImageButton optimizeBuffersHelp;
    public AppCompatImageButton forceGpuRenderingHelp;

    public SwitchMaterial renderOpenglesSwitch;
    public SwitchMaterial useOpenglSkiaSwitch;
    public SwitchMaterial optimizeBuffersSwitch;
    public SwitchMaterial forceGpuRenderingSwitch;

    public TextView gpuInfoView;

    public GpuTunerFragment() {
        //Date / time format
        new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()).format(new Date());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Set title
        getActivity().setTitle(R.string.gpu_tuner);

        // Declares that this fragment takes part in the options menu; onPrepareOptionsMenu below
        // only defers to the superclass.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_gpu_tuner, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.loadPrefs();

        //Init shared preferences
        deviceInfoPrefs = getActivity().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        // This second assignment replaces the first, so deviceInfoPrefs refers to "device_info", which is
        // where the GPU keys below are read from.
        deviceInfoPrefs = getActivity().getSharedPreferences("device_info", Context.MODE_PRIVATE);
        actScriptsPrefs = getActivity().getSharedPreferences("act_scripts", Context.MODE_PRIVATE);

        // Views are looked up through the activity rather than through the fragment's own view, so
        // each id must be unique in the activity's hierarchy.
        optimizerSpinner = getActivity().findViewById(R.id.gpu_optimizer);
        gpuInfoView = getActivity().findViewById(R.id.gpu_info);
        renderOpenglesSwitch = getActivity().findViewById(R.id.render_opengles_using_the_gpu);
        useOpenglSkiaSwitch = getActivity().findViewById(R.id.use_opengl_skia);
        optimizeBuffersSwitch = getActivity().findViewById(R.id.optimize_buffers);
        forceGpuRenderingSwitch = getActivity().findViewById(R.id.force_gpu_rendering);
        gpuOptimizerHelp = getActivity().findViewById(R.id.gpu_optimizer_explanation);
        renderOpenglesHelp = getActivity().findViewById(R.id.render_opengles_using_the_gpu_explanation);
        useOpenglSkiaHelp = getActivity().findViewById(R.id.use_opengl_skia_explanation);
        optimizeBuffersHelp = getActivity().findViewById(R.id.optimize_buffers_explanation);
        forceGpuRenderingHelp = getActivity().findViewById(R.id.force_gpu_rendering_explanation);

        // Maps the saved optimizer to a spinner index: default is 0, power_saving 1, balanced 2
        // and performance 3. An absent key reads as default, and any other stored string leaves
        // the spinner where the layout put it.
        switch (actScriptsPrefs.getString("gpu_optimizer", "default")) {
            case "default":
                optimizerSpinner.setSelection(0);
                break;
            case "power_saving":
                optimizerSpinner.setSelection(1);
                break;
            case "balanced":
                optimizerSpinner.setSelection(2);
                break;
            case "performance":
                optimizerSpinner.setSelection(3);
                break;
        }
        // Each switch is restored from the same key that its bindScriptSwitch call below names as
        // the second array element, with "disabled" and "enabled" passed as the two state values.
        CommonUtils.setSwitchFromPref(actScriptsPrefs, "render_opengles_using_the_gpu", "disabled", "enabled", renderOpenglesSwitch);
        
        CommonUtils.setSwitchFromPref(actScriptsPrefs, "use_opengl_skia", "disabled", "enabled", useOpenglSkiaSwitch);
        
        CommonUtils.setSwitchFromPref(actScriptsPrefs, "optimize_buffers", "disabled", "enabled", optimizeBuffersSwitch);
        
        CommonUtils.setSwitchFromPref(actScriptsPrefs, "force_gpu_rendering", "disabled", "enabled", forceGpuRenderingSwitch);
        
        // In each array the last string is a tweak id handled by applyGpuTweak, for example
        // "render_opengles_using_the_gpu". The array is followed by the enabled and disabled
        // message strings.
        bindScriptSwitch(renderOpenglesSwitch, new Object[]{true, "render_opengles_using_the_gpu", "enabled", "render_opengles_using_the_gpu"}, null, getString(R.string.render_opengles_using_the_gpu_enabled), getString(R.string.render_opengles_using_the_gpu_disabled));
        bindScriptSwitch(useOpenglSkiaSwitch, new Object[]{true, "use_opengl_skia", "enabled", "use_opengl_skia"}, null, getString(R.string.use_opengl_skia_enabled), getString(R.string.use_opengl_skia_disabled));
        bindScriptSwitch(optimizeBuffersSwitch, new Object[]{true, "optimize_buffers", "enabled", "optimize_buffers"}, null, getString(R.string.optimize_buffers_enabled), getString(R.string.optimize_buffers_disabled));
        // Only force GPU rendering passes a second array, which names disable_force_gpu_rendering
        // with the "disabled" value. The other three switches pass null there and have no separate
        // off script in applyGpuTweak.
        bindScriptSwitch(forceGpuRenderingSwitch, new Object[]{true, "force_gpu_rendering", "enabled", "enable_force_gpu_rendering"}, new Object[]{true, "force_gpu_rendering", "disabled", "disable_force_gpu_rendering"}, getString(R.string.force_gpu_rendering_enabled), getString(R.string.force_gpu_rendering_disabled));

        //On spinner item change listener
        optimizerSpinner.setOnItemSelectedListener(new GpuOptimizerSelectListener(this));

        gpuOptimizerHelp.setOnClickListener(new GpuOptimizerHelpListener(this));

        renderOpenglesHelp.setOnClickListener(new GpuRenderInfoListener(this));

        useOpenglSkiaHelp.setOnClickListener(new OpenGlSkiaInfoListener(this));

        optimizeBuffersHelp.setOnClickListener(new OptimizeBuffersHelpClickListener(this));

        forceGpuRenderingHelp.setOnClickListener(new ForceGpuRenderingHelpClickListener(this));

        //Get GPU data
        gpuVendor = deviceInfoPrefs.getString("gpu_vendor", getActivity().getString(R.string.unknown));
        // Keys missing from device_info fall back to the localized unknown string, so the info
        // block still shows all three labelled lines.
        gpuRenderer = deviceInfoPrefs.getString("gpu_renderer", getActivity().getString(R.string.unknown));
        gpuVersion = deviceInfoPrefs.getString("gpu_version", getActivity().getString(R.string.unknown));

        //Display GPU data
        gpuInfoView.setText(String.format("%s\n%s\n%s",
                getString(R.string.vendor, gpuVendor), getString(R.string.renderer, gpuRenderer),
                getString(R.string.version, gpuVersion)));
    }

    /**
     * Static, so a tweak id can be applied with only a Context. Each known id reads its script
     * text from the app's assets and passes it to runShellCommand on a new SystemTweaker. The
     * method returns true once that call returns, and returns false without running anything for
     * an unknown id; the command's own result is not examined here.
     */
    public static boolean applyGpuTweak(String id, Context context) {
        SystemTweaker shell = new SystemTweaker();
        // Ids here match the last element of the bindScriptSwitch arrays and the gpu_optimizer_*
        // names; for example, "optimize_buffers" runs tweaks/gpu_tuner_fragment/optimize_buffers.
        switch (id) {
            case "gpu_optimizer_power_saving":
                shell.runShellCommand(shell.readAssetFile("tweaks/gpu_tuner_fragment/gpu_optimizer_power_saving", context), false, true);
                break;
            case "gpu_optimizer_balanced":
                shell.runShellCommand(shell.readAssetFile("tweaks/gpu_tuner_fragment/gpu_optimizer_balanced", context), false, true);
                break;
            case "gpu_optimizer_performance":
                shell.runShellCommand(shell.readAssetFile("tweaks/gpu_tuner_fragment/gpu_optimizer_performance", context), false, true);
                break;
            case "render_opengles_using_the_gpu":
                shell.runShellCommand(shell.readAssetFile("tweaks/gpu_tuner_fragment/render_opengles_using_the_gpu", context), false, true);
                break;
            case "use_opengl_skia":
                shell.runShellCommand(shell.readAssetFile("tweaks/gpu_tuner_fragment/use_opengl_skia", context), false, true);
                break;
            case "optimize_buffers":
                shell.runShellCommand(shell.readAssetFile("tweaks/gpu_tuner_fragment/optimize_buffers", context), false, true);
                break;
            case "force_gpu_rendering_enabled":
            // Two spellings reach the same script, so both "force_gpu_rendering_enabled" and
            // "enable_force_gpu_rendering" run enable_force_gpu_rendering.
            case "enable_force_gpu_rendering":
                shell.runShellCommand(shell.readAssetFile("tweaks/gpu_tuner_fragment/enable_force_gpu_rendering", context), false, true);
                break;
            case "force_gpu_rendering_disabled":
            case "disable_force_gpu_rendering":
                shell.runShellCommand(shell.readAssetFile("tweaks/gpu_tuner_fragment/disable_force_gpu_rendering", context), false, true);
                break;
            // Any other id, including "gpu_optimizer_default", returns false with no script run.
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean applyTweak(String id) {
        // Passes the activity as the context used to read the asset scripts.
        return applyGpuTweak(id, getActivity());
    }
}

/*
 * Applies the multicore power saving level chosen in a spinner. Positions 0, 1 and 2 correspond to
 * kernel values "0", "1" and "2" and to the disabled, enabled and aggressive scripts. Each is run
 * through the governor fragment's runScripts with a matching message, followed by countClick.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.AdapterView;

import com.ralrario.lspeedandroid.R;

import app.core.PathConstants;

public class MulticorePowerSaveListener implements AdapterView.OnItemSelectedListener {
    public final GovernorTunerFragment fragment;

    public MulticorePowerSaveListener(GovernorTunerFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each branch runs only when the kernel's level differs, so the level read back on opening
        // (or selected again) does not apply it again.
        if (position == 0 && !fragment.tuner.readFileAsRoot(PathConstants.schedMcPowerSavingsPath, true, false).equals("0")) {
            // One row holding a flag, the "multicore_power_save" preference key, a state name and
            // a script id, in the same layout that GpuTunerFragment passes to bindScriptSwitch.
            Object[][] args = {{true, "multicore_power_save", "disabled", "multicore_power_save_disabled"}};
            fragment.runScripts(fragment.getString(R.string.mcps_disabled), args);
            fragment.countClick();
        } else if (position == 1 && !fragment.tuner.readFileAsRoot(PathConstants.schedMcPowerSavingsPath, true, false).equals("1")) {
            Object[][] args = {{true, "multicore_power_save", "enabled", "multicore_power_save_enabled"}};
            fragment.runScripts(fragment.getString(R.string.mcps_enabled), args);
            fragment.countClick();
        } else if (position == 2 && !fragment.tuner.readFileAsRoot(PathConstants.schedMcPowerSavingsPath, true, false).equals("2")) {
            Object[][] args = {{true, "multicore_power_save", "aggressive", "multicore_power_save_aggressive"}};
            fragment.runScripts(fragment.getString(R.string.mcps_aggressive), args);
            fragment.countClick();
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}

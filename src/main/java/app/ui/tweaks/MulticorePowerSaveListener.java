package app.ui.tweaks;

import android.view.View;
import android.widget.AdapterView;

import com.ralrario.lspeedandroid.R;

/**
 * Spinner positions 0, 1 and 2 map to the "disabled", "enabled" and "aggressive" values of
 * "multicore_power_save". Any other position does nothing.
 */
public class MulticorePowerSaveListener implements AdapterView.OnItemSelectedListener {
    public final GovernorTunerFragment fragment;

    public MulticorePowerSaveListener(GovernorTunerFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each branch runs only when the stored value differs, so selecting the value already
        // stored does not apply it again. A missing key counts as "disabled".
        if (position == 0 && !fragment.scriptPreferences.getString("multicore_power_save", "disabled").equals("disabled")) {
            Object[][] args = {{true, "multicore_power_save", "disabled", "multicore_power_save_disabled"}};
            fragment.runScripts(fragment.getString(R.string.mcps_disabled), args);
            fragment.countClick();
        } else if (position == 1 && !fragment.scriptPreferences.getString("multicore_power_save", "disabled").equals("enabled")) {
            Object[][] args = {{true, "multicore_power_save", "enabled", "multicore_power_save_enabled"}};
            fragment.runScripts(fragment.getString(R.string.mcps_enabled), args);
            fragment.countClick();
        } else if (position == 2 && !fragment.scriptPreferences.getString("multicore_power_save", "disabled").equals("aggressive")) {
            Object[][] args = {{true, "multicore_power_save", "aggressive", "multicore_power_save_aggressive"}};
            fragment.runScripts(fragment.getString(R.string.mcps_aggressive), args);
            fragment.countClick();
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}

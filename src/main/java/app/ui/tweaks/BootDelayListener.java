/*
 * Persists the boot delay spinner choice under the "boot_service_delay" preference, storing the
 * selected position itself as the value.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.AdapterView;

public class BootDelayListener implements AdapterView.OnItemSelectedListener {

    public final SettingsFragment fragment;

    public BootDelayListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView,
                               View view, int position, long id) {
        // Each branch writes only when the stored value differs. An unset key reads as 2, so
        // picking position 2 on fresh preferences writes nothing and the key stays absent.
        // Example: position 4 with stored 2 writes 4. Positions above 5 are ignored.
        if (position == 0 && fragment.appPreferences.getInt("boot_service_delay", 2) != 0) {
            fragment.appPreferences.edit().putInt("boot_service_delay", 0).apply();
        } else if (position == 1 && fragment.appPreferences.getInt("boot_service_delay", 2) != 1) {
            fragment.appPreferences.edit().putInt("boot_service_delay", 1).apply();
        } else if (position == 2 && fragment.appPreferences.getInt("boot_service_delay", 2) != 2) {
            fragment.appPreferences.edit().putInt("boot_service_delay", 2).apply();
        } else if (position == 3 && fragment.appPreferences.getInt("boot_service_delay", 2) != 3) {
            fragment.appPreferences.edit().putInt("boot_service_delay", 3).apply();
        } else if (position == 4 && fragment.appPreferences.getInt("boot_service_delay", 2) != 4) {
            fragment.appPreferences.edit().putInt("boot_service_delay", 4).apply();
        } else if (position == 5 && fragment.appPreferences.getInt("boot_service_delay", 2) != 5) {
            fragment.appPreferences.edit().putInt("boot_service_delay", 5).apply();
        }
    }

    /**
     * Clearing the selection leaves the stored delay unchanged.
     */
    @Override public void onNothingSelected(AdapterView<?> adapterView) {

    }
}

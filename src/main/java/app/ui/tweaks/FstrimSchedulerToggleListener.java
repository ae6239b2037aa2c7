/*
 * Stores the fstrim scheduler notification switch in the fragment's appPreferences on each toggle.
 * Unlike the navbar and animation toggles, it does not recreate the activity.
 */
package app.ui.tweaks;

import android.widget.CompoundButton;

public class FstrimSchedulerToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingsFragment fragment;

    public FstrimSchedulerToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.appPreferences.edit().putBoolean("fstrim_scheduler_notification", isChecked).apply();
    }
}

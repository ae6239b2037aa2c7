/*
 * Saves the navbar color switch to appPreferences and recreates the activity. apply() updates the
 * in-memory preferences at once, so the recreated activity sees the new value.
 */
package app.ui.tweaks;

import android.widget.CompoundButton;

public class NavbarColorToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingsFragment fragment;

    public NavbarColorToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.appPreferences.edit().putBoolean("navbar_color", isChecked).apply();

        fragment.getActivity().recreate();
    }
}

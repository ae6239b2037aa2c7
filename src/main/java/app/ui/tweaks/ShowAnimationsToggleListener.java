/*
 * Saves the show-animations switch to appPreferences and recreates the host activity so its
 * screens are rebuilt with the new setting.
 */
package app.ui.tweaks;

import android.widget.CompoundButton;

public class ShowAnimationsToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingsFragment fragment;

    public ShowAnimationsToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.appPreferences.edit().putBoolean("show_animations", isChecked).apply();

        fragment.getActivity().recreate();
    }
}

/*
 * Saves the show-toast switch to the settings screen's app preferences under "show_toast" whenever
 * its checked state changes.
 */
package app.ui.tweaks;

import android.widget.CompoundButton;

import app.util.CommonUtils;

public class ShowToastCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final SettingsFragment fragment;

	public ShowToastCheckListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CommonUtils.putBooleanPref(fragment.appPreferences, "show_toast", isChecked);
	}
}

/*
 * Saves the apply-on-boot switch to the settings screen's app preferences whenever it changes,
 * storing the new checked state under "apply_on_boot".
 */
package app.ui.tweaks;

import android.widget.CompoundButton;

import app.util.CommonUtils;

public class ApplyOnBootCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final SettingsFragment fragment;
	
	public ApplyOnBootCheckListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CommonUtils.putBooleanPref(fragment.appPreferences, "apply_on_boot", isChecked);
	}
}

/*
 * Saves the force-English switch under "force_english" and then recreates the activity, so its
 * screens are rebuilt and can pick up the changed setting.
 */
package app.ui.tweaks;

import android.widget.CompoundButton;

import app.util.CommonUtils;

public class ForceEnglishCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final SettingsFragment fragment;
	
	public ForceEnglishCheckListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CommonUtils.putBooleanPref(fragment.appPreferences, "force_english", isChecked);
		fragment.getActivity().recreate();
	}
}

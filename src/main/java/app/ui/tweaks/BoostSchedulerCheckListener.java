/*
 * Saves a notification switch. Each check change writes isChecked under
 * "boost_scheduler_notification" in the settings fragment's appPreferences through
 * CommonUtils.putBooleanPref.
 */
package app.ui.tweaks;

import android.widget.CompoundButton;

import app.util.CommonUtils;

public class BoostSchedulerCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingsFragment fragment;

    public BoostSchedulerCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CommonUtils.putBooleanPref(fragment.appPreferences, "boost_scheduler_notification", isChecked);
    }
}

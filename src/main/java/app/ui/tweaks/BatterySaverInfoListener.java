package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

/**
 * Info button for the battery saver trigger level: passes the activity and the title and
 * explanation strings to DialogUtils.showExplanation.
 */
public class BatterySaverInfoListener implements View.OnClickListener {

    private final BatteryFragment fragment;

    public BatterySaverInfoListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(),
                R.string.system_battery_saver_trigger_level,
                R.string.system_battery_saver_trigger_level_explanation);
    }
}

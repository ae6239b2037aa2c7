package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

/**
 * Help control for disable-when-charging. It passes its title and explanation string resources to
 * DialogUtils.showExplanation.
 */
public class DisableChargingHelpClickListener implements View.OnClickListener {

    private final BatteryFragment fragment;

    public DisableChargingHelpClickListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public void onClick(View v) {
            DialogUtils.showExplanation(fragment.getActivity(), R.string.disable_when_charging,
                    R.string.disable_when_charging_explanation);
        }

}

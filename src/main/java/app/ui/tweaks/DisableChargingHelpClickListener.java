package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import d.b.b.a.d.n.d_2;

/**
 * Help control for disable-when-charging. It passes its title and explanation string resources to
 * d_2.a.
 */
public class DisableChargingHelpClickListener implements View.OnClickListener {

    private final BatterySaverFragment fragment;

    public DisableChargingHelpClickListener(BatterySaverFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public void onClick(View v) {
            d_2.a(fragment.getActivity(), R.string.disable_when_charging,
                    R.string.disable_when_charging_explanation);
        }

}

package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

/**
 * Help control for open Wi-Fi networks kept. It passes its title and explanation string resources
 * to DialogUtils.showExplanation.
 */
public class WifiOpenNetworksHelpClickListener implements View.OnClickListener {

    private final DisplayFragment fragment;

    public WifiOpenNetworksHelpClickListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public void onClick(View v) {
            DialogUtils.showExplanation(fragment.getActivity(), R.string.wifi_num_open_networks_kept,
                    R.string.wifi_num_open_networks_explanation);
        }

}

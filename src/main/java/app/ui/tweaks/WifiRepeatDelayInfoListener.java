package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.dialog.DialogUtils;

/**
 * Opens the info dialog for the Wi-Fi networks available repeat delay setting.
 */
public class WifiRepeatDelayInfoListener implements View.OnClickListener {
    public final LnetOptimizerFragment fragment;

    public WifiRepeatDelayInfoListener(LnetOptimizerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showInfoDialog(fragment.getActivity(), R.string.wifi_networks_available_repeat_delay, R.string.wifi_networks_available_repeat_delay_explanation);
    }
}

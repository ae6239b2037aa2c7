package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.dialog.DialogUtils;

/**
 * Opens the info dialog for the Wi-Fi to mobile data transition wakelock timeout.
 */
public class WifiDataTransitionInfoListener implements View.OnClickListener {
    public final LnetOptimizerFragment fragment;

    public WifiDataTransitionInfoListener(LnetOptimizerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showInfoDialog(fragment.getActivity(), R.string.wifi_mobile_data_transition_wakelock_timeout, R.string.wifi_mobile_data_transition_wakelock_explanation);
    }
}

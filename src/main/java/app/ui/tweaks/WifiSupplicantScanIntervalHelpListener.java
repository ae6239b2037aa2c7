package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

/**
 * Shows the explanation dialog for the wifi supplicant scan interval setting on the network
 * screen.
 */
public class WifiSupplicantScanIntervalHelpListener implements View.OnClickListener {

    public final DisplayFragment fragment;

    public WifiSupplicantScanIntervalHelpListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.wifi_supplicant_scan_interval, R.string.wifi_supplicant_scan_interval_explanation);
    }
}

package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

/**
 * Shows the explanation dialog for the wifi scanning setting on the network screen.
 */
public class WifiScanningHelpListener implements View.OnClickListener {

    public final DisplayFragment fragment;

    public WifiScanningHelpListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.wifi_scanning, R.string.wifi_scanning_explanation);
    }
}

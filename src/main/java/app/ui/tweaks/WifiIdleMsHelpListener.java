package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

/**
 * Shows the explanation dialog for the wifi idle ms setting on the network screen.
 */
public class WifiIdleMsHelpListener implements View.OnClickListener {

    public final DisplayFragment fragment;

    public WifiIdleMsHelpListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.wifi_idle_ms, R.string.wifi_idle_ms_explanation);
    }
}

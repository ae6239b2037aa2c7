/*
 * Opens the shared explanation dialog for the Wi-Fi networks available repeat delay when its info
 * button is tapped, hosted by the display fragment's activity.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class WifiRepeatDelayInfoListener implements View.OnClickListener {
    public final DisplayFragment fragment;

    public WifiRepeatDelayInfoListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.wifi_networks_available_repeat_delay, R.string.wifi_networks_available_repeat_delay_explanation);
    }
}

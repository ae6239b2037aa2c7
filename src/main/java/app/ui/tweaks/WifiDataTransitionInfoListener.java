/*
 * Opens the shared explanation dialog for the Wi-Fi to mobile data transition wakelock timeout
 * when its info button is tapped, hosted by the display fragment's activity.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class WifiDataTransitionInfoListener implements View.OnClickListener {
    public final DisplayFragment fragment;

    public WifiDataTransitionInfoListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.wifi_mobile_data_transition_wakelock_timeout, R.string.wifi_mobile_data_transition_wakelock_explanation);
    }
}

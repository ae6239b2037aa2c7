/*
 * Click handler, bound to the display fragment, that opens an explanation dialog for the Wi-Fi
 * watchdog setting.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class WifiWatchdogHelpListener implements View.OnClickListener {
    public final DisplayFragment fragment;

    public WifiWatchdogHelpListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment's current activity serves as the dialog's context.
        DialogUtils.showExplanation(this.fragment.getActivity(), R.string.wifi_watchdog, R.string.wifi_watchdog_explanation);
    }
}

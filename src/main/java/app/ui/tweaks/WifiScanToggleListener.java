/*
 * Turns always-on Wi-Fi scanning on or off when its switch changes, optionally confirming with a
 * Snackbar, and records the interaction.
 */
package app.ui.tweaks;

import android.widget.CompoundButton;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

public class WifiScanToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final DisplayFragment fragment;

    public WifiScanToggleListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Passes 1 for the checked state and 0, below, for unchecked.
            fragment.shell.setWifiScanAlwaysEnabled(fragment.getActivity(), 1);

            // The confirmation shows unless show_toast is explicitly false, since the preference
            // defaults to true.
            if (fragment.appPreferences.getBoolean("show_toast", true))
                Snackbar.make(fragment.getView(), fragment.getString(R.string.wifi_scanning_activated), Snackbar.LENGTH_SHORT).show();
        } else {
            fragment.shell.setWifiScanAlwaysEnabled(fragment.getActivity(), 0);

            if (fragment.appPreferences.getBoolean("show_toast", true))
                Snackbar.make(fragment.getView(), fragment.getString(R.string.wifi_scanning_deactivated), Snackbar.LENGTH_SHORT).show();
        }
        // Counted after either direction, so every toggle is recorded once.
        fragment.countClick();
    }
}

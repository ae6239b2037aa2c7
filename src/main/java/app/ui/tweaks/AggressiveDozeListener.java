/*
 * Reacts to the aggressive doze switch by applying or reverting that option through
 * BatteryFragment, turning the two dependent switches on or off, and starting or stopping
 * DozeService to match. Both branches end with BatteryFragment.refreshState, so the fragment's
 * displayed state is refreshed after every toggle.
 */
package app.ui.tweaks;

import android.content.Intent;
import android.os.Build;
import android.widget.CompoundButton;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.services.DozeService;

public class AggressiveDozeListener implements CompoundButton.OnCheckedChangeListener {

    public final BatteryFragment fragment;

    public AggressiveDozeListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton,
                                 boolean isChecked) {
        if (isChecked) {
            BatteryFragment.applyOptionA(fragment, fragment.getString(R.string.aggressive_doze_activated),
                    new Object[][]{{true, "aggressive_doze", "enabled", "aggressive_doze_enabled"}});
            fragment.disableChargingSwitch.setEnabled(true);
            fragment.disableMotionSwitch.setEnabled(true);

            // The running check avoids sending a second start request when the service is already
            // up.
            if (!fragment.shell.isServiceRunning(DozeService.class, fragment.getActivity())) {
                // Start the doze service, as a foreground service on Android O and higher
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    fragment.getActivity().startForegroundService(new Intent(fragment.getActivity(), DozeService.class));
                } else {
                    fragment.getActivity().startService(new Intent(fragment.getActivity(), DozeService.class));
                }
            }
        } else {
            BatteryFragment.applyOptionB(fragment, fragment.getString(R.string.aggressive_doze_deactivated),
                    new Object[][]{{true, "aggressive_doze", "disabled", "aggressive_doze_disabled"}});

            // The dependent switches are unchecked before being disabled, so neither stays on
            // while aggressive doze is off. setChecked fires their own change listeners whenever
            // their state actually flips.
            fragment.disableChargingSwitch.setChecked(false);
            fragment.disableChargingSwitch.setEnabled(false);
            fragment.disableMotionSwitch.setChecked(false);
            fragment.disableMotionSwitch.setEnabled(false);

            // Stop the doze service
            if (fragment.shell.isServiceRunning(DozeService.class, fragment.getActivity())) {
                // Stop is requested only when the service is running, mirroring the start guard
                // above.
                fragment.getActivity().stopService(new Intent(fragment.getActivity(), DozeService.class));
            }
        }
        BatteryFragment.refreshState(fragment);
    }
}

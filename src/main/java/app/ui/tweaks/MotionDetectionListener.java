/*
 * Applies or reverts the disable-motion-detection option through BatteryFragment when its switch
 * changes. It then calls refreshStateAlt in both cases.
 */
package app.ui.tweaks;

import android.widget.CompoundButton;

import com.ralrario.lspeedandroid.R;

public class MotionDetectionListener implements CompoundButton.OnCheckedChangeListener {

    public final BatteryFragment fragment;

    public MotionDetectionListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton,
                                 boolean isChecked) {
        if (isChecked) {
            BatteryFragment.applyOptionC(fragment, fragment.getString(R.string.disable_motion_detection_activated),
                    new Object[][]{{true, "disable_motion_detection", "enabled", "disable_motion_detection_enabled"}});

            // The option is applied before the permission check. Without write-settings
            // permission, the fragment is asked afterwards to show its dialog, and the switch
            // stays checked.
            if (!fragment.permissionHelper.canWriteSettings(fragment.getActivity())) {
                BatteryFragment.showWriteSettingsDialog(fragment);
            }
        } else {
            BatteryFragment.applyOptionD(fragment, fragment.getString(R.string.disable_motion_detection_deactivated),
                    new Object[][]{{true, "disable_motion_detection", "disabled", "disable_motion_detection_disabled"}});
        }
        BatteryFragment.refreshStateAlt(fragment);
    }
}

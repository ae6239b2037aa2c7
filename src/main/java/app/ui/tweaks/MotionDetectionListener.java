package app.ui.tweaks;

import android.widget.CompoundButton;

import com.ralrario.lspeedandroid.R;

/**
 * Toggles disabling motion detection.
 */
public class MotionDetectionListener implements CompoundButton.OnCheckedChangeListener {

    public final BatterySaverFragment fragment;

    public MotionDetectionListener(BatterySaverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton,
                                 boolean b) {
        if (b) {
            BatterySaverFragment.applyMotionDetectionEnabled(fragment, fragment.getString(R.string.disable_motion_detection_activated),
                    new Object[][]{{true, "disable_motion_detection", "enabled", "disable_motion_detection_enabled"}});

            // The setting is applied first. The write-settings dialog is only added when the
            // permission is missing.
            if (!fragment.permissionHelper.hasPermission(fragment.getActivity())) {
                BatterySaverFragment.showWriteSettingsDialog(fragment);
            }
        } else {
            BatterySaverFragment.applyMotionDetectionDisabled(fragment, fragment.getString(R.string.disable_motion_detection_deactivated),
                    new Object[][]{{true, "disable_motion_detection", "disabled", "disable_motion_detection_disabled"}});
        }
        // Runs after either branch so the screen reflects the new state.
        BatterySaverFragment.refreshStateAlt(fragment);
    }
}

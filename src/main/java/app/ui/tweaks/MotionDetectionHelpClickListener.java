package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

/**
 * Help control for disable motion detection. It passes its title and explanation string resources
 * to DialogUtils.showExplanation.
 */
public class MotionDetectionHelpClickListener implements View.OnClickListener {

    private final BatteryFragment fragment;

    public MotionDetectionHelpClickListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public void onClick(View v) {
            DialogUtils.showExplanation(fragment.getActivity(), R.string.disable_motion_detection,
                    R.string.disable_motion_detection_explanation);
        }
}

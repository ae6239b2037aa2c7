/*
 * Handles the vibration card's button on the battery screen. With settings write permission it
 * sets haptic feedback to 0, and it always hides the card.
 */
package app.ui.tweaks;

import android.view.View;

public class ResetSettingListener implements View.OnClickListener {

    private final OptimizeBatteryFragment fragment;

    public ResetSettingListener(OptimizeBatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.permissionHelper.canWriteSettings(fragment.getActivity()))
            fragment.systemUtils.setHapticFeedback(fragment.getActivity(), "0");
        fragment.vibrationLayout.setVisibility(View.GONE);
    }
}

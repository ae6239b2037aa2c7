/*
 * Handles the auto-sync card's button. If the app may write settings, it turns auto-sync off. The
 * card's layout is hidden in every case, even without permission.
 */
package app.ui.tweaks;

import android.view.View;

public class DismissSecureSettingsCardListener implements View.OnClickListener {

    private final OptimizeBatteryFragment fragment;

    public DismissSecureSettingsCardListener(OptimizeBatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.permissionHelper.canWriteSettings(fragment.getActivity()))
            fragment.systemUtils.setAutoSync(false);
        fragment.autoSyncLayout.setVisibility(View.GONE);
    }
}

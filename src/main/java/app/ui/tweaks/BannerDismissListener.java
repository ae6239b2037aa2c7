/*
 * Dismisses the screen-timeout banner. If the app may write system settings, it first sets the
 * screen-off timeout to 15000 ms (15 seconds). The banner is hidden either way.
 */
package app.ui.tweaks;

import android.view.View;

public class BannerDismissListener implements View.OnClickListener {

    public final OptimizeBatteryFragment fragment;

    public BannerDismissListener(OptimizeBatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.permissionHelper.canWriteSettings(fragment.getActivity()))
            fragment.systemUtils.setScreenOffTimeout(15000, fragment.getActivity());
        fragment.screenTimeoutLayout.setVisibility(View.GONE);
    }
}

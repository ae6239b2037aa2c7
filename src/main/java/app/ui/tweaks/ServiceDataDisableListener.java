/*
 * Runs the "svc data disable" shell command, which turns mobile data off, then hides the mobile
 * data row.
 */
package app.ui.tweaks;

import android.view.View;

public class ServiceDataDisableListener implements View.OnClickListener {

    private final OptimizeBatteryFragment fragment;

    public ServiceDataDisableListener(OptimizeBatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.systemUtils.runShellCommand("svc data disable", false, true);
        // The row is hidden without checking the command's outcome.
        fragment.mobileDataLayout.setVisibility(View.GONE);
    }
}

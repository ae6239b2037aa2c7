/*
 * Makes the battery screen's mobile data layout visible when run, reaching the fragment through
 * the OptimizeBatteryTask it was built with.
 */
package app.ui.tweaks;

import android.view.View;

public class ShowJunkFilesButtonRunnable implements Runnable {
    public final OptimizeBatteryFragment.OptimizeBatteryTask holder;

    public ShowJunkFilesButtonRunnable(OptimizeBatteryFragment.OptimizeBatteryTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.fragment.mobileDataLayout.setVisibility(View.VISIBLE);
    }
}

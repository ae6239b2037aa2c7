/*
 * Makes the battery screen's screen-timeout layout visible when run, reaching the fragment through
 * the OptimizeBatteryTask it was built with.
 */
package app.ui.tweaks;

import android.view.View;

public class ShowCleanButtonRunnable implements Runnable {
    public final OptimizeBatteryFragment.OptimizeBatteryTask holder;

    public ShowCleanButtonRunnable(OptimizeBatteryFragment.OptimizeBatteryTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.fragment.screenTimeoutLayout.setVisibility(View.VISIBLE);
    }
}

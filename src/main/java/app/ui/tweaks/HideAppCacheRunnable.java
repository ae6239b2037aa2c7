/*
 * Hides the battery screen's screen-brightness text when run, reaching the fragment through the
 * OptimizeBatteryTask it was built with.
 */
package app.ui.tweaks;

import android.view.View;

public class HideAppCacheRunnable implements Runnable {
    public final OptimizeBatteryFragment.OptimizeBatteryTask holder;

    public HideAppCacheRunnable(OptimizeBatteryFragment.OptimizeBatteryTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.fragment.screenBrightnessText.setVisibility(View.GONE);
    }
}

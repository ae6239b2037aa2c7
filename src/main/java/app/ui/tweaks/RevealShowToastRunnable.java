/*
 * Makes the auto sync layout of the battery screen visible when run, reaching the fragment through
 * the battery task it was given.
 */
package app.ui.tweaks;

import android.view.View;

public class RevealShowToastRunnable implements Runnable {

    public final OptimizeBatteryFragment.OptimizeBatteryTask target;

    public RevealShowToastRunnable(OptimizeBatteryFragment.OptimizeBatteryTask target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.fragment.autoSyncLayout.setVisibility(View.VISIBLE);
    }
}

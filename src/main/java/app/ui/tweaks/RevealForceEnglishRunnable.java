/*
 * Makes the GPS layout of the battery screen visible when run, reaching the fragment through the
 * battery task it was given.
 */
package app.ui.tweaks;

import android.view.View;

public class RevealForceEnglishRunnable implements Runnable {

    public final OptimizeBatteryFragment.OptimizeBatteryTask target;

    public RevealForceEnglishRunnable(OptimizeBatteryFragment.OptimizeBatteryTask target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.fragment.gpsLayout.setVisibility(View.VISIBLE);
    }
}

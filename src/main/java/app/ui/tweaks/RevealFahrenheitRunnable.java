/*
 * Makes the vibration layout of the battery screen visible when run, reaching the fragment through
 * the battery task it was given.
 */
package app.ui.tweaks;

import android.view.View;

public class RevealFahrenheitRunnable implements Runnable {

    public final OptimizeBatteryFragment.OptimizeBatteryTask target;

    public RevealFahrenheitRunnable(OptimizeBatteryFragment.OptimizeBatteryTask target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.fragment.vibrationLayout.setVisibility(View.VISIBLE);
    }
}

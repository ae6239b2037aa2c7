/*
 * Makes the wifi scanning layout of the battery screen visible when run, reaching the fragment
 * through the battery task it was given.
 */
package app.ui.tweaks;

import android.view.View;

public class RevealShowAnimationsRunnable implements Runnable {

    public final OptimizeBatteryFragment.OptimizeBatteryTask target;

    public RevealShowAnimationsRunnable(OptimizeBatteryFragment.OptimizeBatteryTask target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.fragment.wifiScanningLayout.setVisibility(View.VISIBLE);
    }
}

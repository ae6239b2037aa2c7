/*
 * Sends the user to the system location source settings from the battery screen. It hides the GPS
 * prompt layout at once, without checking whether location was actually changed.
 */
package app.ui.tweaks;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public class LocationSettingsListener implements View.OnClickListener{

    private final OptimizeBatteryFragment fragment;

    public LocationSettingsListener(OptimizeBatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivity(intent);
        fragment.gpsLayout.setVisibility(View.GONE);
    }
}

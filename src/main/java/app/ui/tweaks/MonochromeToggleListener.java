/*
 * Turns monochrome display mode on or off as the switch changes, after making sure the app holds
 * the secure settings permission. The grant is requested in the same call, and the mode is set
 * right after it: 1 when checked, 0 when not. A snackbar confirms the change unless show_toast is
 * set to false.
 */
package app.ui.tweaks;

import android.Manifest;
import android.widget.CompoundButton;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

public class MonochromeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final MainTweaksFragment fragment;

    public MonochromeToggleListener(MainTweaksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked on every toggle, so a permission removed later is requested again.
        if (!fragment.permissionHelper.hasSecureSettingsPermission(fragment.getActivity())) {
            fragment.permissionHelper.grantPermissions(true,
                    new String[]{Manifest.permission.WRITE_SECURE_SETTINGS});
        }
        if (isChecked) {
            // Enable monochrome
            fragment.tweakHelper.setMonochromeMode(fragment.getActivity(), 1);

            // If show toast is enabled inside app preferences, show toast
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                Snackbar.make(fragment.getView(), fragment.getString(R.string.monochrome_activated), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            fragment.tweakHelper.setMonochromeMode(fragment.getActivity(), 0);

            // If show toast is enabled inside app preferences, show toast
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                Snackbar.make(fragment.getView(), fragment.getString(R.string.monochrome_deactivated), Snackbar.LENGTH_SHORT).show();
            }
        }
        // Counted for both directions, whether or not the snackbar was shown.
        fragment.countClick();
    }
}

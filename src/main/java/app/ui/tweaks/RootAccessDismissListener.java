/*
 * Dismisses the Wi-Fi scanning row. When settings can be written, it makes sure
 * WRITE_SECURE_SETTINGS is held and sets always-available scanning to 0 through systemUtils.
 */
package app.ui.tweaks;

import android.view.View;

public class RootAccessDismissListener implements View.OnClickListener {

    private final OptimizeBatteryFragment fragment;

    public RootAccessDismissListener(OptimizeBatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.permissionHelper.canWriteSettings(fragment.getActivity())) {
            // The key is a Global one, which needs WRITE_SECURE_SETTINGS: granted through root.
            if (!fragment.permissionHelper.hasSecureSettingsPermission(fragment.getActivity()))
                fragment.permissionHelper.grantPermissions(true, new String[]{"android.permission.WRITE_SECURE_SETTINGS"});
            fragment.systemUtils.setWifiScanAlwaysEnabled(fragment.getActivity(), 0);
        }

        // The row is hidden even when settings could not be written, so every click dismisses it.
        fragment.wifiScanningLayout.setVisibility(View.GONE);
    }
}

/*
 * Starts BootService when a control is clicked, using the start call that the running Android
 * version allows.
 */
package app.ui.tweaks;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.ralrario.lspeedandroid.services.BootService;

public class BootServiceStartListener implements View.OnClickListener {

    private final SettingsFragment fragment;

    public BootServiceStartListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // API Level 26 - Android 8.0
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // From API 26 startForegroundService is used. The platform then expects the service to
            // call startForeground within a few seconds, or it treats this as an error.
            fragment.getActivity().startForegroundService(new Intent(
                    fragment.getActivity(), BootService.class));
        } else {
            // Older versions lack startForegroundService, so a plain startService is used.
            fragment.getActivity().startService(new Intent(fragment.getActivity(),
                    BootService.class));
        }
    }
}

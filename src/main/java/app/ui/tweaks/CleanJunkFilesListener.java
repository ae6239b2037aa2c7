/*
 * Starts the cleaner service with the junk-file cleaning action when clicked, unless that service
 * is already running, so repeated taps during a clean start nothing new.
 */
package app.ui.tweaks;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.ralrario.lspeedandroid.services.CleanerService;

public class CleanJunkFilesListener implements View.OnClickListener {

    public final CleanerFragment fragment;

    public CleanJunkFilesListener(CleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.serviceHelper.isServiceRunning(CleanerService.class, fragment.getActivity())) {
            // From Android 8.0 the service has to be started as a foreground service; older
            // releases use a plain start with the same intent and action extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                fragment.getActivity().startForegroundService(new Intent(
                        fragment.getActivity(),
                        CleanerService.class).putExtra("action", "clean_junk_files"));
            } else {
                fragment.getActivity().startService(new Intent(
                        fragment.getActivity(),
                        CleanerService.class).putExtra("action", "clean_junk_files"));
            }
        }
    }
}

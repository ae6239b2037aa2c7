/*
 * Starts the cleaner service with the action "refresh_junk_files" when clicked. From API level O
 * the service is started as a foreground service, and below that with a plain start.
 */
package app.ui.tweaks;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.ralrario.lspeedandroid.services.CleanerService;

public class RefreshJunkFilesClickListener implements View.OnClickListener {
	public final CleanerFragment fragment;
	
	public RefreshJunkFilesClickListener(CleanerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The click is ignored while the service is running, which keeps a second junk scan or a
		// clean from being sent to the same running service.
		if (!fragment.serviceHelper.isServiceRunning(CleanerService.class, fragment.getActivity())) {
		   /*
		   On Oreo and above the service is started as a foreground service
		   */
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				fragment.getActivity().startForegroundService(new Intent(fragment.getActivity(), CleanerService.class)
						.putExtra("action", "refresh_junk_files"));
			} else {
				fragment.getActivity().startService(new Intent(fragment.getActivity(), CleanerService.class)
						.putExtra("action", "refresh_junk_files"));
			}
		}
	}
}

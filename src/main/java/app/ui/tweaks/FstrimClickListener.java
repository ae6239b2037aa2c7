/*
 * Runs fstrim on a worker thread when clicked. A blocking progress dialog is shown, then the
 * worker logs a start line, clears the trim log, and runs one busybox fstrim command for each
 * partition selected in preferences. Each command's output is written to both the trim log and the
 * main log. After a two-second pause the worker logs a finish line, dismisses the dialog and
 * refreshes the trim log view on the UI thread. The click itself returns after starting the worker
 * and requesting an interstitial.
 */
package app.ui.tweaks;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import com.ralrario.lspeedandroid.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.core.PathConstants;
import app.util.CommonUtils;
import app.helper.DialogUtils;

/**
 * Class for click action + starting async task for fstrim
 **/

public class FstrimClickListener implements View.OnClickListener {
	public final FstrimFragment fragment;
	
	public FstrimClickListener(FstrimFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.progressDialog = ProgressDialog.show(fragment.getActivity(),
				fragment.getString(R.string.please_wait),
				fragment.getString(R.string.fstrim_load_dialog), true);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One timestamp, taken at the start, prefixes both the start and the finish log
				// lines.
				String timeStamp = CommonUtils
						.formatNow(new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()));
		
				// Adds text to log file
				fragment.systemUtils.writeTextFileAsRoot(PathConstants.mainLogFile,
						CommonUtils.concat(timeStamp, " FStrim is running.."), true, true, false);
		
				// Cleaning trim log file
				fragment.systemUtils.deleteDirectory(PathConstants.trimLogFile, true);
		
				List<String> commands = new ArrayList<>();
		
				// When a box was never toggled, cache, data and system are trimmed and persist is
				// not, so with no saved keys the list holds three commands.
				if (fragment.prefs.getBoolean("trim_cache", true)) {
					commands.add(PathConstants.busyboxPath + " fstrim -v /cache");
				}
		
				if (fragment.prefs.getBoolean("trim_data", true)) {
					commands.add(PathConstants.busyboxPath + " fstrim -v /data");
				}
		
				if (fragment.prefs.getBoolean("trim_persist", false)) {
					commands.add(PathConstants.busyboxPath + " fstrim -v /persist");
				}
		
				if (fragment.prefs.getBoolean("trim_system", true)) {
					commands.add(PathConstants.busyboxPath + " fstrim -v /system");
				}
		
				// A single try wraps the whole loop, so a failing command skips the remaining
				// partitions and moves straight on to the finish steps.
				try {
					for (int i = 0; i < commands.size(); i++) {
						String output = fragment.systemUtils.runShellCommand(String.valueOf(commands.get(i)), false, true);
						// Creating trim and main log file
						fragment.systemUtils.writeTextFileAsRoot(PathConstants.trimLogFile,
								output, true, true, false);
						fragment.systemUtils.writeTextFileAsRoot(PathConstants.mainLogFile,
								output, true, true, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("fstrim", "Not possible to trim");
				}
		
				try {
					TimeUnit.MILLISECONDS.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		
				// Adds text to log file
				fragment.systemUtils.writeTextFileAsRoot(PathConstants.mainLogFile,
						CommonUtils.concat(timeStamp, " FStrim finished"), true, true, false);
		
				// Dismisses dialog
				fragment.progressDialog.dismiss();
		
				// Shows results through the screen's own view, which runs nothing once the user
				// has left the screen
				fragment.trimLog.post(new Runnable() {
					@Override
					public void run() {
						FstrimFragment.refreshTrimLog(fragment);
					}
				});
			}
		}).start();
		// Runs on the UI thread right after the worker starts, without waiting for the trim to
		// finish.
		DialogUtils.showInterstitial(fragment.getActivity());
	}
}

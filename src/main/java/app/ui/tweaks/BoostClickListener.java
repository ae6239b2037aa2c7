/*
 * Runs a memory boost when the button is clicked. A blocking progress dialog is shown first. A
 * worker thread then measures used memory, runs shell commands that sync and drop caches, measures
 * again, and reports freed and free memory in a snackbar and in the main log file. The click
 * returns as soon as the worker is started and the click is counted on the fragment. The worker
 * reads and uses the fragment's dialog, tweak helper and view.
 */
package app.ui.tweaks;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.core.PathConstants;
import app.util.CommonUtils;

public class BoostClickListener implements View.OnClickListener {
	public final MainTweaksFragment fragment;

	public BoostClickListener(MainTweaksFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.progressDialog = ProgressDialog.show(fragment.getActivity(),
				fragment.getString(R.string.please_wait),
				fragment.getString(R.string.boosting), true);
		// Kept for the log line, as the worker may finish after the user has left the screen.
		final Context context = fragment.getActivity();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Taken before the one-second pause, so the log line carries the time the boost
				// started.
				String timeStamp = CommonUtils
						.formatNow(new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()));
				try {
					TimeUnit.MILLISECONDS.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Getting RAM before cleaning
				long memBefore = fragment.tweakHelper.getUsedMemory(true);

				// Cleaning RAM
				fragment.tweakHelper.runShellCommands(new String[]{"sync",
						CommonUtils.appendTwo(new StringBuilder(), PathConstants.busyboxPath, " sysctl -w vm.drop_caches=3"),
						CommonUtils.appendTwo(new StringBuilder(), PathConstants.busyboxPath, " sysctl -w vm.shrink_memory=1"),
				}, true);

				// Freed memory is used memory before minus used memory after, divided by 1024
				// below: 409600 before and 204800 after gives 200. A zero or negative result is
				// reported as 0.
				long memFreed = memBefore - fragment.tweakHelper.getUsedMemory(true);

				memFreed /= 1024;

				long memFree = fragment.tweakHelper.getTotalMemory(true)
						- fragment.tweakHelper.getUsedMemory(true);

				memFree /= 1024;

				// Dismisses dialog
				fragment.progressDialog.dismiss();

				// Getting root view
				View coordinator = fragment.getView();

				// Showing snackbar, only while the screen is still there
				if (coordinator != null)
					CommonUtils.showSnackbar(fragment, R.string.memory_cleaned,
							new Object[]{(memFreed <= 0 ? 0 : String.valueOf(memFreed)), String.valueOf(memFree)}, coordinator,
							Snackbar.LENGTH_SHORT);

				// Adds text to log file
				fragment.tweakHelper.writeTextFileAsRoot(PathConstants.mainLogFile,
						CommonUtils.newBuilderPair(timeStamp, " ").append(context.getString(R.string.memory_cleaned,
								(memFreed <= 0 ? 0 : String.valueOf(memFreed)), String.valueOf(memFree))).toString(), true, true, false);
			}
		}).start();

		fragment.countClick();
	}
}

/*
 * Saves the device log to a file. A click shows a progress dialog and stores it in
 * fragment.progressDialog. A background thread waits one second, runs "logcat -d" redirected to
 * logcat.txt in PathConstants.externalStorageDir through the fragment's shell, then dismisses that
 * dialog.
 */
package app.ui.tweaks;

import android.app.ProgressDialog;
import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.core.PathConstants;
import app.util.CommonUtils;

public class LogcatSaveListener implements View.OnClickListener {

    private final LogViewFragment fragment;

    public LogcatSaveListener(LogViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // This four-argument show makes the dialog indeterminate and not cancelable, so it stays
        // until the thread dismisses it.
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(),
                fragment.getString(R.string.please_wait), fragment.getString(R.string.saving), true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupted wait is only logged; the command still runs.
                    e.printStackTrace();
                }

                // -d dumps the buffered log and exits instead of streaming, and > replaces any
                // earlier logcat.txt.
                fragment.shell.runShellCommand(CommonUtils.concat3(
                        "logcat -d > ", PathConstants.externalStorageDir, "/logcat.txt"),
                        false, true);
                fragment.progressDialog.dismiss();
            }
        }).start();
    }
}

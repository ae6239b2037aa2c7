/*
 * Clears the cache partition as root on a background thread while a progress dialog covers the
 * screen, then logs the clean with a timestamp and reports it in a snackbar. The dialog is kept in
 * the fragment's field so the worker can dismiss it once the shell command returns.
 */
package app.ui.tweaks;

import android.app.ProgressDialog;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.core.PathConstants;
import app.util.CommonUtils;

public class ClearCachePartitionListener implements View.OnClickListener {

    public final CleanerFragment fragment;

    public ClearCachePartitionListener(CleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(),
                fragment.getString(R.string.please_wait),
                fragment.getString(R.string.cache_partition_cleaning),
                true);
        // Read here, as the worker may finish after the user has left the screen.
        final String cleared = fragment.getString(R.string.cache_clear);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The timestamp is taken before the one-second pause, so the log line carries the
                // moment the clean began, in the form [HH:mm:ss dd-MM-yyyy] followed by the
                // message.
                final String time = CommonUtils.formatNow(new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()));

                try {
                    // An interrupt only ends the pause early; the clean still runs.
                    TimeUnit.MILLISECONDS.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                fragment.serviceHelper.runShellCommand("rm -rf /cache/*", true, true);
                fragment.serviceHelper.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(time, " Cache partition cleaned"), true, true, false);
                fragment.progressDialog.dismiss();

                Snackbar.make(fragment.coordinatorLayout, cleared, Snackbar.LENGTH_SHORT).show();
            }
        }).start();
    }
}

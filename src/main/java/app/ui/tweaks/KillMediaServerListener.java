/*
 * Kills the media processes as root on a worker thread while a blocking progress dialog is shown.
 * The worker waits one second, runs both kill commands, dismisses the dialog, reports the result
 * if the fragment still has a view, and appends a line to the main log.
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

public class KillMediaServerListener implements View.OnClickListener {
    public final MainTweaksFragment fragment;

    public KillMediaServerListener(MainTweaksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Show progress dialog
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getString(R.string.please_wait), fragment.getString(R.string.killing_media_server), true);
        // Read here, as the worker may finish after the user has left the screen.
        final String killed = fragment.getString(R.string.media_server_killed);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Taken before the one-second wait, so the log line carries the moment the worker
                // started.
                final String formattedTime = CommonUtils.formatNow(new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()));

                try {
                    TimeUnit.MILLISECONDS.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the wait short; the kill commands still run.
                    e.printStackTrace();
                }

                // Both killall calls send signal 9 through busybox, so the processes end without a
                // chance to clean up.
                fragment.tweakHelper.runShellCommands(new String[]{
                        CommonUtils.appendTwo(new StringBuilder(), PathConstants.busyboxPath, " killall -9 android.process.media"),
                        CommonUtils.appendTwo(new StringBuilder(), PathConstants.busyboxPath, " killall -9 mediaserver")
                }, true);

                fragment.progressDialog.dismiss();

                // Shown only while the screen is still there.
                View view = fragment.getView();
                if (view != null)
                    Snackbar.make(view, killed, Snackbar.LENGTH_SHORT).show();

                fragment.tweakHelper.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(formattedTime, " Media server killed"),
                        true, true, false);
            }
        }).start();

        fragment.countClick();
    }
}

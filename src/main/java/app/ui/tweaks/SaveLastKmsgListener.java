/*
 * Copies the kernel message logs to external storage on a background thread while
 * LogViewFragment's progress dialog is shown. last_kmsg and kmsg are each copied only if they
 * exist. A device with one of them produces one file, and a device with neither produces none,
 * though the dialog still appears and is dismissed.
 */
package app.ui.tweaks;

import android.app.ProgressDialog;
import android.view.View;

import app.core.PathConstants;

import com.ralrario.lspeedandroid.R;

public class SaveLastKmsgListener implements View.OnClickListener {

    private final LogViewFragment fragment;

    public SaveLastKmsgListener(LogViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getString(R.string.please_wait),
                fragment.getString(R.string.saving), true);

        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The two checks are independent, so both files are written when both sources
                // exist.
                if (fragment.shell.fileExists(PathConstants.lastKmsgPath, true))
                    fragment.shell.runShellCommand("cat " + PathConstants.lastKmsgPath + " > " + PathConstants.externalStorageDir + "/last_kmsg.txt", true, true);
                if (fragment.shell.fileExists(PathConstants.kmsgPath, true))
                    fragment.shell.runShellCommand("cat " + PathConstants.kmsgPath + " > " + PathConstants.externalStorageDir + "/kmsg.txt", true, true);

                fragment.progressDialog.dismiss();
            }
        }).start();
    }
}

/*
 * Saves the bug report's "attach logcat" checkbox state and, on every toggle, dumps the logcat
 * buffer to logcat.txt under the external storage directory on a background thread while an
 * indeterminate progress dialog is shown. BugReportFragment reads and then clears the same flag
 * when it composes the email.
 */
package app.ui.tweaks;

import android.app.ProgressDialog;
import android.widget.CompoundButton;

import com.ralrario.lspeedandroid.R;

public class AttachLogcatToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final BugReportFragment fragment;

    public AttachLogcatToggleListener(BugReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.appPreferences.edit().putBoolean("attach_logcat", isChecked).apply();
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getString(R.string.please_wait),
                fragment.getString(R.string.saving), true);

        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // logcat -d dumps the buffer and exits. The dump runs whether the box was just
                // checked or unchecked, and it replaces any earlier logcat.txt.
                fragment.shell.runShellCommand("logcat -d > " + app.core.PathConstants.externalStorageDir + "/logcat.txt", false, true);
                fragment.progressDialog.dismiss();
            }
        }).start();
    }
}

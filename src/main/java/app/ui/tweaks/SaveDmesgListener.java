/*
 * Dumps the kernel ring buffer with dmesg into dmesg.txt under external storage on a background
 * thread. LogViewFragment's progress dialog is shown meanwhile.
 */
package app.ui.tweaks;

import android.app.ProgressDialog;
import android.view.View;

import com.ralrario.lspeedandroid.R;

public class SaveDmesgListener implements View.OnClickListener {

    private final LogViewFragment fragment;

    public SaveDmesgListener(LogViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Indeterminate, and stored on the fragment so the worker thread can dismiss it once the
        // command returns.
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getString(R.string.please_wait),
                fragment.getString(R.string.saving), true);

        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                fragment.shell.runShellCommand("dmesg > " + app.core.PathConstants.externalStorageDir + "/dmesg.txt", true, true);
                fragment.progressDialog.dismiss();
            }
        }).start();
    }
}

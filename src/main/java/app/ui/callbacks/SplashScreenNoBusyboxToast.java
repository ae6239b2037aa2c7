/*
 * Runnable that shows a long toast with the no_busybox message on the support-check task's
 * activity.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.widget.Toast;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.SplashScreenActivity;

public class SplashScreenNoBusyboxToast implements Runnable {
    public final SplashScreenActivity.SupportCheckTask task;

    public SplashScreenNoBusyboxToast(SplashScreenActivity.SupportCheckTask supportCheckTask) {
        task = supportCheckTask;
    }

    @Override
    public void run() {
        Activity activity = task.activity;
        // LENGTH_LONG keeps this warning on screen longer than the short root toast.
        Toast.makeText(activity, activity.getString(R.string.no_busybox), Toast.LENGTH_LONG).show();
    }
}

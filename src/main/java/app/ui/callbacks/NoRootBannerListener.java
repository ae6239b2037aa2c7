/*
 * Ads SDK initialization callback for NoRoot that does nothing; both the activity and the status
 * are ignored.
 */
package app.ui.callbacks;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.ralrario.lspeedandroid.activities.NoRoot;

public class NoRootBannerListener implements OnInitializationCompleteListener {

    public NoRootBannerListener(NoRoot noRoot) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}

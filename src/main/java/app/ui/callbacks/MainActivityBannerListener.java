package app.ui.callbacks;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.ralrario.lspeedandroid.activities.MainActivity;

/**
 * Ads SDK initialization-complete callback that does nothing: the constructor ignores its activity
 * and the status is ignored.
 */
public class MainActivityBannerListener implements OnInitializationCompleteListener {

    public MainActivityBannerListener(MainActivity mainActivity) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}

package app.ui.callbacks;

import android.view.View;

import com.google.android.gms.ads.AdListener;

import com.ralrario.lspeedandroid.activities.MainActivity;

public class MainActivityAdListener extends AdListener {
    public final MainActivity activity;

    public MainActivityAdListener(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    /**
     * Hides the banner on any failed load, whatever the code; onAdLoaded shows it again.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.bannerAd.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        activity.bannerAd.setVisibility(View.VISIBLE);
    }
}

package app.ui.callbacks;

import android.view.View;

import com.google.android.gms.ads.AdListener;

import com.ralrario.lspeedandroid.activities.NoRoot;

public class NoRootAdListener extends AdListener {
    public final NoRoot root;

    public NoRootAdListener(NoRoot noRoot) {
        super();
        root = noRoot;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        root.bannerAd.setVisibility(View.GONE);
    }

    @Override
    public void onAdClosed() {
        root.bannerAd.setVisibility(View.GONE);
    }

    /**
     * Only onAdLoaded shows the banner; a failed load, a close and an open all hide it.
     */
    @Override
    public void onAdLoaded() {
        root.bannerAd.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdOpened() {
        root.bannerAd.setVisibility(View.GONE);
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: the ad events an app may react to, each
 * doing nothing unless overridden. Here only onAdFailedToLoad is ever called (no ad is filled).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}

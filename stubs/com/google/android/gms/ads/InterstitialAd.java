/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (full-screen ad): no ad service exists
 * here; it is never loaded, so it never has anything to show or to tell its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * The id is dropped here; the real class keeps it for loading.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Never reached while isLoaded() is false; shows nothing. */
    public void show() {
    }
}

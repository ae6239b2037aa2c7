/*
 * Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener: what
 * MobileAds.initialize tells when it is done.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus status);
}

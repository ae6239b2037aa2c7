/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds: no ad service exists here; initializing
 * starts nothing, and the completion listener is told at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }

    /**
     * Does nothing here; the real call starts the SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }

    /** Ads here make no sound, so the volume is not kept. */
    public static void setAppVolume(float volume) {
    }
}

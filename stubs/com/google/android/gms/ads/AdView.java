/*
 * Stand-in for the Google Mobile Ads SDK's AdView: no ad service exists here; it never fills an ad.
 * It is an empty FrameLayout that layouts can hold, and every load request ends in a no-fill
 * failure told to its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /** The code a listener gets when no ad was there to show. */
    private static final int NO_FILL = 3;

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        // Only FrameLayout reads attrs here; the real AdView also takes its ad size and ad unit id
        // from them.
        super(context, attrs);
    }

    /**
     * The failure is posted, so it reaches the listener set right after this call, as a real
     * request's late answer would.
     */
    public void loadAd(AdRequest request) {
        post(() -> {
            if (adListener != null)
                adListener.onAdFailedToLoad(NO_FILL);
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}

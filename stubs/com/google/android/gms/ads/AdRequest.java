/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest: no ad service exists here; a request carries
 * nothing and is only passed to loadAd.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

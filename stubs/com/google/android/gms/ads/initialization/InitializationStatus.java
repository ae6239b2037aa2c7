/*
 * Stand-in for the Google Mobile Ads SDK's InitializationStatus: no ad adapters exist here, so it
 * carries nothing; it is only handed to OnInitializationCompleteListener.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

package app.core;

import com.google.android.gms.ads.AdListener;

/**
 * Listens to the interstitial ad that MainActivity loads.
 */
public class AdHelper extends AdListener {
}

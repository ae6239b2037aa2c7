/*
 * Stand-in for Crashlytics (Fabric SDK): no crash-reporting service exists here; a logged exception
 * goes to the Android log instead.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Logged exception", throwable);
    }
}

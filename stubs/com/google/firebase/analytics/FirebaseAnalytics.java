/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics: no analytics service exists here; nothing is
 * collected or sent, and the collection flag is only remembered.
 */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private boolean collectionEnabled;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // Held only in memory here; the real setting persists across launches.
        collectionEnabled = enabled;
    }
}

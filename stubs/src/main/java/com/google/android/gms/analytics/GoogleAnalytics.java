/*
 * Stand-in for Google Analytics for Android (play-services-analytics; analytics is an outside
 * service, and the legacy SDK's trackers need a property set up for the app): trackers that keep
 * the hits they are sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}

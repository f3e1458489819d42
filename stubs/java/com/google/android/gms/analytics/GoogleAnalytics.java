// Stand-in for GoogleAnalytics of Google Analytics v4 (play-services-analytics), whose served artifact is an
// empty shell. Its trackers send no hit anywhere: they write each hit to the log.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Screen views are only those the app sends itself: no activity is reported on its own. */
    public void enableAutoActivityReports(Application application) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}

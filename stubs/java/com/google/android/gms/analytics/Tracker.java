// Stand-in for Tracker of Google Analytics v4 (play-services-analytics), whose served artifact is an empty
// shell. A hit is the tracker's fields with the hit's own parameters; it is written to the log, not sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "GoogleAnalytics";

    private final Map<String, String> fields = new HashMap<>();

    Tracker(String trackingId) {
        fields.put("trackingId", trackingId);
    }

    public synchronized void enableAdvertisingIdCollection(boolean enabled) {
        fields.put("advertisingIdCollection", String.valueOf(enabled));
    }

    public synchronized void setAnonymizeIp(boolean anonymize) {
        fields.put("anonymizeIp", String.valueOf(anonymize));
    }

    public synchronized void setScreenName(String screenName) {
        fields.put("screenName", screenName);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        Log.d(TAG, "hit " + hit);
    }
}

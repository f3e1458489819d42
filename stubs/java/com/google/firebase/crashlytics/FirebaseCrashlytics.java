// Stand-in for FirebaseCrashlytics (Firebase Crashlytics), which sends reports to Google's servers. No report
// leaves here: a non-fatal exception is written to the log. The custom log lines, user id and keys would only
// go with a report, so they are dropped (log lines are not logged again: a logging handler calls log()).
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception", throwable);
    }

    public void log(String message) {
    }

    public void setUserId(String identifier) {
    }

    public void setCustomKey(String key, String value) {
    }
}

// Stand-in for Crashlytics of Fabric (not served), which sends reports to its servers. No report leaves
// here: a logged exception is written to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception", throwable);
    }
}

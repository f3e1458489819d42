// Stand-in for Trace (Firebase Performance Monitoring), which reports to Google's servers. A trace runs once,
// from its first start to the stop after it, and writes its duration to the log.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {
    private static final String TAG = "FirebasePerformance";

    private final String name;
    private long startMillis = -1;
    private boolean stopped;

    public Trace(String name) {
        this.name = name;
    }

    public synchronized void start() {
        if (startMillis < 0) {
            startMillis = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (startMillis >= 0 && !stopped) {
            stopped = true;
            Log.d(TAG, "trace " + name + ": " + (SystemClock.elapsedRealtime() - startMillis) + " ms");
        }
    }
}

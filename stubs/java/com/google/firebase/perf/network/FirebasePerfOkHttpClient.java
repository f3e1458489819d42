// Stand-in for FirebasePerfOkHttpClient (Firebase Performance Monitoring), which times HTTP calls for
// Google's servers. Nothing is timed here: the call is just enqueued.
package com.google.firebase.perf.network;

import com.mivilin.joinme.HttpCall;
import com.mivilin.joinme.HttpCallback;

public class FirebasePerfOkHttpClient {
    public static void enqueue(HttpCall call, HttpCallback callback) {
        call.enqueue(callback);
    }
}

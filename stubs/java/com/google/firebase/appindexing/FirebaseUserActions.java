// Stand-in for FirebaseUserActions of Firebase App Indexing (not served), which reports user actions to
// Google Play services. Here each start and end is written to the log.
package com.google.firebase.appindexing;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUserActions {
    private static final String TAG = "FirebaseUserActions";
    private static FirebaseUserActions instance;

    public static synchronized FirebaseUserActions getInstance() {
        if (instance == null) {
            instance = new FirebaseUserActions();
        }
        return instance;
    }

    public Task<Void> start(Action action) {
        Log.d(TAG, "start " + action);
        return Tasks.forResult(null);
    }

    public Task<Void> end(Action action) {
        Log.d(TAG, "end " + action);
        return Tasks.forResult(null);
    }
}

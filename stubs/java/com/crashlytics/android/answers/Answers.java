// Stand-in for Answers of Fabric (not served), which sends events to its servers. Nothing is sent: each event
// is written to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static Answers instance;

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logInvite(InviteEvent event) {
        Log.d(TAG, "invite " + event);
    }
}

// Stand-in for FirebaseInstanceId (Firebase Instance ID), whose push tokens are issued by Google's servers.
// Here this install gets its own token when the app first asks for one.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The token issued to this install. */
    public String getToken() {
        return token;
    }
}

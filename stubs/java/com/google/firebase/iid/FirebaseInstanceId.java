// Stand-in for FirebaseInstanceId (Firebase Instance ID), whose push tokens are issued by Google's servers.
// None is issued here, so there is no token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The token issued by the server; null until one is, which is never here. */
    public String getToken() {
        return null;
    }
}

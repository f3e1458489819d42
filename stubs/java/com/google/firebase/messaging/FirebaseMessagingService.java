// Stand-in for FirebaseMessagingService (Firebase Cloud Messaging), whose messages and tokens come from
// Google's servers. None arrive here: the subclass's handlers run only when called (e.g. by a test).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

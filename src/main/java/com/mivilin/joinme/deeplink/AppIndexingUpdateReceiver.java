package com.mivilin.joinme.deeplink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.appindexing.FirebaseAppIndex;

/**
 * Takes Firebase App Indexing's request to refresh the app's entries and hands it to
 * AppIndexingUpdateService.
 */

public class AppIndexingUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && FirebaseAppIndex.ACTION_UPDATE_INDEX.equals(intent.getAction())) {
            AppIndexingUpdateService.enqueueUpdate(context);
        }
    }
}

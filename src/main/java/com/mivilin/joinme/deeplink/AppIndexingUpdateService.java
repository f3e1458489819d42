/*
 * Queues an app-indexing refresh as background work; when the job runs it asks the app controller,
 * if one exists, to update indexing.
 */
package com.mivilin.joinme.deeplink;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;

/**
 * Updates the app indexing in the background.
 */

public class AppIndexingUpdateService extends JobIntentService {

    public static void enqueueUpdate(Context context) {
        // JobIntentService requires every enqueue for this service class to use the same job id,
        // here 42.
        enqueueWork(
                context,
                AppIndexingUpdateService.class,
                42,
                new Intent() );
    }

    @Override
    protected void onHandleWork(Intent intent) {

        AppController app = AppGlobals.getApp();

        if (app != null) {
            app.updateAppIndexing();
        }
    }
}

package com.mivilin.joinme.application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.mivilin.joinme.AccountTypeAnalytics;
import com.mivilin.joinme.BroadcastManager;
import com.mivilin.joinme.GoogleAnalyticsTracker;
import com.mivilin.joinme.LocalBroadcastSender;
import com.mivilin.joinme.NotificationPresenter;
import com.mivilin.joinme.R;
import com.mivilin.joinme.RemoteConfigManager;
import com.mivilin.joinme.util.BackgroundManager;
import com.mivilin.joinme.util.logging.LoggingSetup;

/**
 * The process-wide set-up, done before any activity or service runs: logging, the AppGlobals
 * holders that the launcher, the push service and the first screens read, the notification
 * channel, and the trackers of the activities (idle exit, background mode). The core and
 * AppController are built later by AppService.
 */
public final class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LoggingSetup.initLogging(this);
        AppGlobals.setContext(this);
        BroadcastManager broadcastManager = new LocalBroadcastSender(this);
        AppGlobals.setBroadcastManager(broadcastManager);
        AppGlobals.setPreferences(new Preferences(this, broadcastManager));
        AppGlobals.setAnalytics(new GoogleAnalyticsTracker(this));
        AppGlobals.setFirebaseAnalytics(new AccountTypeAnalytics(this));
        AppGlobals.setRemoteConfig(new RemoteConfigManager(broadcastManager));
        AppGlobals.setAppState(new NotificationPresenter(this));
        // AppService hands it the core's background-mode handler once the core exists; it counts
        // the started activities from the first one on.
        BackgroundManager backgroundManager = new BackgroundManager(null);
        AppGlobals.setBackgroundManager(backgroundManager);
        registerActivityLifecycleCallbacks(backgroundManager);
        registerActivityLifecycleCallbacks(new IdleShutdownTracker(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(MeetingNotification.CHANNEL_ID,
                    getString(R.string.notification_channel_meeting_controls), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            // knocks, presenter requests and push messages (NotificationHelper, FbMessagingService)
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("incoming",
                    getString(R.string.notification_channel_incoming), NotificationManager.IMPORTANCE_HIGH));
        }
    }
}

package com.mivilin.joinme.application;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records that the user swiped a push message's notification away or dismissed it; the intent names
 * which one in a boolean extra.
 */
public final class AnalyticsService extends IntentService {

    private static final Logger LOG = LoggerFactory.getLogger(AnalyticsService.class);

    public AnalyticsService() {
        super("AnalyticsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("trackDismissFromOngoingMeetingNotif", false)) {
            LOG.debug("ongoing meeting notification dismissed");
            AppGlobals.getAnalytics().trackEventWithLabel("ongoing_meeting", "ongoing_meeting_dismiss", "from_notification");
        }
        if (intent.getBooleanExtra("trackDismissFromViewerPingNotif", false)) {
            LOG.debug("viewer ping notification dismissed");
            AppGlobals.getAnalytics().trackEventWithLabel("viewer_ping", "viewer_ping_dismiss", "from_notification");
            // The ping's Dismiss button sends this too: its notification (9990) goes.
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(9990);
        }
    }
}

/*
 * Sends usage data to Google Analytics through one Tracker, created at construction with IP
 * anonymization and advertising-id collection enabled. Ordinary events go through
 * trackEventWithValue, which stamps each event it builds with custom dimension 1 taken from the
 * flag set by setPro; trackEvent, trackEventWithLabel and trackDialogShown funnel into it. The
 * registration, count, account-type, role, network and home-variant methods each send an event
 * with category and action "dummy" that carries a single custom dimension. trackRole and
 * trackNetwork keep state across calls, so their dimension becomes "both" once both values have
 * been seen.
 */
package com.mivilin.joinme;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mivilin.joinme.common.SAccount;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleAnalyticsTracker implements Analytics {
    private static final Logger log = LoggerFactory.getLogger(GoogleAnalyticsTracker.class);

    /**
     * Created once in the constructor and read only through the synchronized getTracker.
     */
    private final Tracker tracker;
    /**
     * Role accumulated across trackRole calls: null until the first call, then "viewer",
     * "presenter" or "both".
     */
    private String role;
    /**
     * Network accumulated across trackNetwork calls: null until the first call, then "mobile",
     * "wifi" or "both".
     */
    private String network;
    /**
     * Set by setPro and read by trackEventWithValue to fill custom dimension 1 with "pro" or
     * "free".
     */
    private boolean pro;

    public GoogleAnalyticsTracker(Context context) {
        GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
        // The cast requires the context passed in to be the Application itself. Any other Context,
        // such as an Activity, throws ClassCastException here.
        ga.enableAutoActivityReports((Application) context);
        tracker = ga.newTracker("UA-XXXXXXXX-X");
        tracker.enableAdvertisingIdCollection(true);
        tracker.setAnonymizeIp(true);
    }

    @Override
    public void trackRegistration(boolean registered) {
        getTracker()
                .send(new HitBuilders.EventBuilder()
                              .setCustomDimension(7, registered ? "registered" : "unregistered")
                              .setCategory("dummy")
                              .setAction("dummy")
                              .build());
    }

    @Override
    public synchronized void trackEvent(final String category, final String action) {
        // A null label and a value of -1 make trackEventWithValue leave out both fields.
        trackEventWithValue(category, action, null, -1);
    }

    @Override
    public void trackParticipantCount(final int count) {
        getTracker()
                .send(new HitBuilders.EventBuilder()
                              .setCustomDimension(3, Integer.toString(count))
                              .setCategory("dummy")
                              .setAction("dummy")
                              .build());
    }

    @Override
    public void trackAccountType(final SAccount account) {
        // A null account sends nothing.
        if (account == null) return;

        String subscriptionType;
        // Codes 0 to 3, 5 and 6 map to names. Code 4 and any other code are sent as "unknown".
        switch (account.getAccountType()) {
            case 0:
                subscriptionType = "trial";
                break;
            case 1:
                subscriptionType = "expired_trial";
                break;
            case 2:
                subscriptionType = "pro";
                break;
            case 3:
                subscriptionType = "revoked_pro";
                break;
            case 5:
                subscriptionType = "guest";
                break;
            case 6:
                subscriptionType = "lite";
                break;
            default:
                subscriptionType = "unknown";
        }
        getTracker().send(new HitBuilders.EventBuilder()
                                  .setCustomDimension(9, subscriptionType)
                                  .setCategory("dummy")
                                  .setAction("dummy")
                                  .build());
    }

    @Override
    public synchronized void trackScreen(final String title) {
        Tracker t = getTracker();
        // Set screen name.
        t.setScreenName(title);
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void setPro(final boolean pro) {
        this.pro = pro;
    }

    @Override
    public void trackRole(final boolean presenter) {
        final String r;
        // Once the role is "both" it stays "both", and seeing the opposite role upgrades it.
        // Example: a first call with presenter=true stores "presenter"; a later call with false
        // matches the third test and stores "both".
        if ("both".equals(role) ||
                ("viewer".equals(role) && presenter) ||
                ("presenter".equals(role) && !presenter)) {
            r = "both";
        } else {
            r = (presenter) ? "presenter" : "viewer";
        }
        role = r;
        getTracker()
                .send(new HitBuilders.EventBuilder()
                              .setCustomDimension(5, role)
                              .setCategory("dummy")
                              .setAction("dummy")
                              .build());
    }

    @Override
    public synchronized void trackEventWithValue(final String category,
                                                 final String action,
                                                 final String label,
                                                 final int value) {
        Tracker t = getTracker();
        HitBuilders.EventBuilder builder =
                new HitBuilders.EventBuilder()
                        .setCustomDimension(1, (pro) ? "pro" : "free")
                        .setCategory(category)
                        .setAction(action);
        if (label != null) {
            builder.setLabel(label);
        }
        // -1 marks "no value". Any value of 0 or more is attached, so 0 is sent while negative
        // values are dropped.
        if (value > -1) {
            builder.setValue(value);
        }
        t.send(builder.build());
    }

    @Override
    public synchronized void trackEventWithLabel(final String category,
                                                 final String action,
                                                 final String label) {
        trackEventWithValue(category, action, label, -1);
    }

    @Override
    public void trackDialogShown(String dialogName) {
        trackEvent(dialogName, "dialog_shown");
    }

    @Override
    public void trackTiming(String category, String name, String label, long value) {
        log.info("TrackTiming: " + name + ", value: " + value);
        Tracker t = getTracker();
        HitBuilders.TimingBuilder builder = new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setVariable(name);
        if (label != null) {
            builder.setLabel(label);
        }
        // Unlike events, a timing value of 0 is not attached; only positive values are set.
        if (value > 0) {
            builder.setValue(value);
        }
        t.send(builder.build());
    }

    @Override
    public void trackHomeVariant(boolean variant2) {
        getTracker()
                .send(new HitBuilders.EventBuilder()
                              .setCustomDimension(8, variant2 ? "home2" : "home1")
                              .setCategory("dummy")
                              .setAction("dummy")
                              .build());
    }

    @Override
    public void trackPeerCount(int count) {
        getTracker()
                .send(new HitBuilders.EventBuilder()
                              .setCustomDimension(2, Integer.toString(count))
                              .setCategory("dummy")
                              .setAction("dummy")
                              .build());
    }

    @Override
    public void trackNetwork(boolean wired) {
        final String n;
        // Same accumulation as trackRole. wired maps to "mobile" and not wired to "wifi", and
        // seeing the other value later gives "both". Example: false then true stores "wifi" and
        // then "both".
        if ("both".equals(network) ||
                ("mobile".equals(network) && !wired) ||
                ("wifi".equals(network) && wired)) {
            n = "both";
        } else {
            n = (wired) ? "mobile" : "wifi";
        }
        network = n;

        getTracker()
                .send(new HitBuilders.EventBuilder()
                              .setCustomDimension(4, network)
                              .setCategory("dummy")
                              .setAction("dummy")
                              .build());
    }

    /**
     * Synchronized on this instance, the same lock the synchronized track methods hold, so their
     * calls re-enter it without blocking.
     */
    public synchronized Tracker getTracker() {
        return tracker;
    }
}

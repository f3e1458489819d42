/*
 * Defines the analytics interface the app records through, extending AnalyticsTracker with
 * timings, fact setters and many alias methods. Each alias is a default that forwards to one core
 * method, so events end in trackEventWithLabel or trackEvent, and screens in trackScreen. The fact
 * setters are no-ops, so a tracker only overrides the facts it keeps. A minimal implementation
 * supplies trackTiming here plus trackEvent and trackScreen from AnalyticsTracker, and every other
 * call works through the defaults.
 */
package com.mivilin.joinme;

import com.mivilin.joinme.common.SAccount;

/**
 * Usage analytics (GoogleAnalyticsTracker; EmptyAccountListener records nothing). Events have a
 * category, an action, an optional label and an optional value (-1 for none); screens a name.
 * The facts about the user and the meeting (plan, role, registration, account type, counts) go
 * with the hits. Facts that the tracker does not record are dropped by the defaults below.
 */
public interface Analytics extends AnalyticsTracker {

    /**
     * The only abstract method declared here; together with the two abstract methods of
     * AnalyticsTracker, it is all an implementation must write.
     */
    void trackTiming(String category, String name, String label, long value);

    /**
     * The value is dropped by default. For example, trackEventWithValue("meeting", "end", "host",
     * 5) becomes trackEventWithLabel("meeting", "end", "host"), which by default becomes
     * trackEvent("meeting", "end") unless the tracker overrides it.
     */
    default void trackEventWithValue(String category, String action, String label, int value) {
        trackEventWithLabel(category, action, label);
    }

    /**
     * The dialog name becomes the category and "dialog_shown" the action, so this records an
     * event, whereas AnalyticsTracker.trackDialog records a screen view.
     */
    default void trackDialogShown(String dialogName) {
        trackEvent(dialogName, "dialog_shown");
    }

    /**
     * From here through trackValue every method does nothing by default. A tracker that keeps a
     * fact overrides its method, and the aliases below then reach it as well.
     */
    default void trackRegistration(boolean registered) {
    }

    default void trackAccountType(SAccount account) {
    }

    default void trackRole(boolean presenter) {
    }

    default void trackParticipantCount(int count) {
    }

    default void trackPeerCount(int count) {
    }

    default void trackNetwork(boolean wired) {
    }

    default void trackHomeVariant(boolean variant2) {
    }

    default void setPro(boolean pro) {
    }

    default void setSessionCount(int count) {
    }

    default void setDaysSinceSignup(int days) {
    }

    default void setEnabled(boolean enabled) {
    }

    default void setActive(boolean active) {
    }

    default void setAnonymous(boolean anonymous) {
    }

    default void setAuthenticated(boolean authenticated) {
    }

    default void setDummy(boolean isDummy) {
    }

    default void setFake(boolean fake) {
    }

    default void trackMessage(int msg) {
    }

    default void trackError(String error) {
    }

    default void trackValue(int what) {
    }

    /**
     * The other names the callers use for the facts above.
     */
    default void setAccount(SAccount account) {
        // These aliases forward to the fact methods above, so overriding one fact method also
        // covers its aliases. setPresenter and setPresenterSession both land in trackRole.
        trackAccountType(account);
    }

    default void setProUser(boolean pro) {
        setPro(pro);
    }

    default void setRegisteredUser(boolean registered) {
        trackRegistration(registered);
    }

    default void setPresenter(boolean presenter) {
        trackRole(presenter);
    }

    default void setPresenterSession(boolean presenter) {
        trackRole(presenter);
    }

    /**
     * The other names the callers use for events.
     */
    default void trackEvent(String category, String action, String label, int value) {
        // Every four-argument event alias goes through trackEventWithValue, so overriding that
        // single method keeps the value for all of them.
        trackEventWithValue(category, action, label, value);
    }

    default void trackEventValue(String category, String action, String label, int value) {
        trackEventWithValue(category, action, label, value);
    }

    default void logValue(String category, String action, String label, int value) {
        trackEventWithValue(category, action, label, value);
    }

    default void logEventWithParams(String category, String action, String label) {
        trackEventWithLabel(category, action, label);
    }

    /**
     * The two-argument aliases end in trackEvent, and the three-argument ones in
     * trackEventWithLabel.
     */
    default void trackAction(String category, String action) {
        trackEvent(category, action);
    }

    default void trackAction(String category, String action, String label) {
        trackEventWithLabel(category, action, label);
    }

    default void trackActionWithLabel(String category, String action, String label) {
        trackEventWithLabel(category, action, label);
    }

    default void trackActionWithValue(String category, String action, String label, int value) {
        trackEventWithValue(category, action, label, value);
    }

    default void logEvent(String category, String action) {
        trackEvent(category, action);
    }

    default void logEvent(String category, String action, String label) {
        trackEventWithLabel(category, action, label);
    }

    default void logEvent(String category, String action, String label, int value) {
        trackEventWithValue(category, action, label, value);
    }

    default void logEventWithLabel(String category, String action, String label) {
        trackEventWithLabel(category, action, label);
    }

    default void logEventWithDetail(String category, String action, String label) {
        trackEventWithLabel(category, action, label);
    }

    default void logEventWithValue(String category, String action, String label) {
        trackEventWithLabel(category, action, label);
    }

    default void logAction(String category, String action) {
        trackEvent(category, action);
    }

    /**
     * Forwards to the two-argument trackEvent, exactly as logAction does.
     */
    default void b(String category, String action) {
        trackEvent(category, action);
    }

    /**
     * The other names the callers use for screen views.
     */
    default void trackScreenView(String screen) {
        // Every screen alias reaches trackScreen, including endScreen, so ending a screen is
        // recorded as another view of it.
        trackScreen(screen);
    }

    default void trackPageView(String screen) {
        trackScreen(screen);
    }

    /**
     * Unlike the other screen aliases, this goes through trackDialogShown and so records an event
     * rather than a screen view.
     */
    default void trackDialogScreen(String dialogName) {
        trackDialogShown(dialogName);
    }

    default void logScreen(String screen) {
        trackScreen(screen);
    }

    default void logScreenView(String screen) {
        trackScreen(screen);
    }

    default void logViewShown(String screen) {
        trackScreen(screen);
    }

    default void setCurrentScreen(String screen) {
        trackScreen(screen);
    }

    default void endScreen(String screen) {
        trackScreen(screen);
    }

    /**
     * e and j forward to trackScreen, exactly as logScreen does.
     */
    default void e(String screen) {
        trackScreen(screen);
    }

    default void j(String screen) {
        trackScreen(screen);
    }
}

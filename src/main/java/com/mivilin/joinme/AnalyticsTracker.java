package com.mivilin.joinme;

/**
 * Screen views and events, the part of Analytics that screens and dialogs record.
 */
public interface AnalyticsTracker {

    void trackEvent(String category, String action);

    void trackScreen(String screen);

    /**
     * A label of null sends the event without one.
     */
    default void trackEventWithLabel(String category, String action, String label) {
        trackEvent(category, action);
    }

    default void trackEvent(String category, String action, String label) {
        trackEventWithLabel(category, action, label);
    }

    default void trackDialog(String dialogName) {
        trackScreen(dialogName);
    }
}

/*
 * Declares six operations for in-app notifications: adding an event, attaching a view and a
 * listener, and suppressing or resetting chat notifications. The default methods only forward to
 * these six, so an implementation needs to supply just those.
 */
package com.mivilin.joinme;

/**
 * Shows AppEvents to the user as in-app notifications (NotificationPresenter).
 */
public interface EventDispatcher {

    void addNotification(AppEvent event);

    void setView(NotificationView view);

    void setListener(NotificationListener listener);

    void setChatSuppressed(boolean suppressed);

    void resetChatState();

    void reset();

    /**
     * The other names the callers use for the same operations.
     */
    default void setChatNotificationsSuppressed(boolean suppressed) {
        setChatSuppressed(suppressed);
    }

    default void show(AppEvent event) {
        // show, post, dispatch and publish all end here, so each behaves exactly like
        // addNotification.
        addNotification(event);
    }

    default void post(AppEvent event) {
        addNotification(event);
    }

    default void dispatch(AppEvent event) {
        addNotification(event);
    }

    default void publish(AppEvent event) {
        addNotification(event);
    }

    default void setMeetingView(NotificationView view) {
        setView(view);
    }

    default void setNotificationListener(NotificationListener listener) {
        setListener(listener);
    }

    default void clear() {
        // clear goes to resetChatState, not to reset.
        resetChatState();
    }
}

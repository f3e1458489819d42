/*
 * One queued on-screen notification: its text, its kind, where and for how long a toast shows, and
 * the tag of the fragment that should handle a click. Entries are built through the static create
 * methods and are then only read. The exceptions are incToastTimeout, which lengthens the timeout,
 * and update, a no-op hook that the queue calls when it hands an entry out and that subclasses
 * override.
 */
package com.mivilin.joinme.service;

import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.JoinMeGravity;

public class JoinMePendingNotification {
    public static final String TAG = "JoinMePendingNotification";

    protected String mNotificationText;
    protected JoinMeNotificationType mNotificationType;
    protected JoinMeGravity mToastGravity;
    protected int mToastTimeout;
    protected String mToastClickHandlerFragmentTag;

    /**
     * Leaves every field unset; a subclass using it must set the type before isType or toString is
     * called, because both dereference it.
     */
    protected JoinMePendingNotification() {
    }

    protected JoinMePendingNotification(String notificationText, JoinMeNotificationType notificationType, JoinMeGravity toastGravity, int toastTimeout, String toastClickHandlerFragmentTag) {
        mNotificationText = notificationText;
        mNotificationType = notificationType;
        mToastGravity = toastGravity;
        mToastTimeout = toastTimeout;
        mToastClickHandlerFragmentTag = toastClickHandlerFragmentTag;
    }

    /**
     * Stores the fragment's tag rather than the fragment; a null fragment fails the instanceof
     * test and gives a null tag.
     */
    public static JoinMePendingNotification create(String notificationText, JoinMeNotificationType notificationType, JoinMeGravity toastGravity, int toastTimeout, JoinMeFragment toastClickHandlerFragment) {
        String toastClickHandlerFragmentTag = null;
        if (toastClickHandlerFragment instanceof JoinMeFragment) {
            toastClickHandlerFragmentTag = toastClickHandlerFragment.getTag();
        }

        return new JoinMePendingNotification(notificationText, notificationType, toastGravity, toastTimeout, toastClickHandlerFragmentTag);
    }

    public static JoinMePendingNotification create(String notificationText, JoinMeNotificationType notificationType, JoinMeGravity toastGravity, int toastTimeout, String toastClickHandlerFragmentTag) {
        return new JoinMePendingNotification(notificationText, notificationType, toastGravity, toastTimeout, toastClickHandlerFragmentTag);
    }

    public void update() {
    }

    public String getNotificationText() {
        return mNotificationText;
    }

    public JoinMeNotificationType getNotificationType() {
        return mNotificationType;
    }

    public JoinMeGravity getToastGravity() {
        return mToastGravity;
    }

    public int getToastTimeout() {
        return mToastTimeout;
    }

    public String getToastClickHandlerFragmentTag() {
        return mToastClickHandlerFragmentTag;
    }

    /**
     * A null argument gives false.
     */
    public boolean isType(JoinMeNotificationType notificationType) {
        return mNotificationType.equals(notificationType);
    }

    /**
     * Adds to the current timeout, so 3000 with a delay of 500 becomes 3500; repeated calls
     * accumulate.
     */
    public void incToastTimeout(int delayMsecs) {
        mToastTimeout += delayMsecs;
    }

    @Override
    public String toString() {
        return "JoinMePendingNotification: " + getNotificationType().name() + ": " + getNotificationText();
    }
}

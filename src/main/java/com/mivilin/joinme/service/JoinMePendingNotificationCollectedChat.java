/*
 * Queue entry that stands for the chat messages folded together after the first one. Its type is
 * fixed to CHAT_COLLECTED and its stored text is null. getNotificationText instead returns a
 * resource string on every call, so the text does not depend on how many messages were folded in.
 */
package com.mivilin.joinme.service;

import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.ui.JoinMeGravity;

public class JoinMePendingNotificationCollectedChat extends JoinMePendingNotification {
    public static final String TAG = "JoinMePendingNotificationCollectedChat";

    protected String mPendingMessagesText;

    private JoinMePendingNotificationCollectedChat(JoinMeGravity toastGravity, int toastTimeout, String toastClickHandlerFragmentTag) {
        super(null, JoinMeNotificationType.CHAT_COLLECTED, toastGravity, toastTimeout, toastClickHandlerFragmentTag);
    }

    public static JoinMePendingNotificationCollectedChat create(JoinMeGravity toastGravity, int toastTimeout, String toastClickHandlerFragmentTag) {
        return new JoinMePendingNotificationCollectedChat(toastGravity, toastTimeout, toastClickHandlerFragmentTag);
    }

    public String getNotificationText() {
        return Res.getString(R.string.CLIENT_STATUS_NEW_MESSAGES);
    }

    /**
     * Called by the queue both when another chat message is folded in and when the entry is handed
     * out.
     */
    public void update() {
        //  cache the current notification text
        mPendingMessagesText = getNotificationText();
    }
}

/*
 * Holds the queue of notifications waiting to be shown, plus a list of notification kinds that are
 * blocked from creating new entries. Adding an entry appends it and, when the app is in the
 * foreground, tells the session's activity. Chat messages are throttled: the first becomes a CHAT
 * entry and later ones fold into a single CHAT_COLLECTED entry. Each of these steps blocks its
 * kind until removePendingNotificationBlockedType or reset lifts the block.
 * getNextPendingNotification hands out non-chat entries ahead of chat ones.
 */
package com.mivilin.joinme.service;

import com.mivilin.joinme.common.ChatMessage;
import com.mivilin.joinme.ui.JoinMeGravity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JoinMePendingNotifications {
    public static final String TAG = "JoinMePendingNotifications";

    private static final Logger log = LoggerFactory.getLogger(TAG);

    /**
     * Kept in insertion order; entries leave through iterators or from index 0.
     */
    private List<JoinMePendingNotification> mPendingNotifications = new ArrayList<>();
    /**
     * A list, not a set: a kind that is added twice needs two removals before it is unblocked.
     */
    private List<JoinMeNotificationType> mBlockedNotificationTypes = new ArrayList<JoinMeNotificationType>();

    private JoinMePendingNotifications() {
    }

    public static JoinMePendingNotifications create() {
        return new JoinMePendingNotifications();
    }

    /**
     * Returns null when the queue is empty. Otherwise it scans in insertion order and removes the
     * first entry that is neither CHAT nor CHAT_COLLECTED, and it takes the head only when every
     * entry is a chat kind. For a queue of [CHAT, CENTER, CHAT_COLLECTED] it returns CENTER and
     * leaves [CHAT, CHAT_COLLECTED]. update is called on the entry before it is returned.
     */
    public JoinMePendingNotification getNextPendingNotification() {
        JoinMePendingNotification notificationEntry;

        if (isTherePendingNotification()) {
            //  prefer the first non-chat entry; fall back to the head of the queue
            Iterator<JoinMePendingNotification> iterator = mPendingNotifications.iterator();
            while (iterator.hasNext()) {
                notificationEntry = iterator.next();
                if (!notificationEntry.isType(JoinMeNotificationType.CHAT) &&
                        !notificationEntry.isType(JoinMeNotificationType.CHAT_COLLECTED)) {
                    // Removing through the iterator avoids a ConcurrentModificationException from
                    // the loop.
                    iterator.remove();
                    notificationEntry.update();
                    return notificationEntry;
                }
            }

            // Reached only when every queued entry is a chat kind, so the head is the oldest chat
            // entry.
            notificationEntry = mPendingNotifications.remove(0);
            notificationEntry.update();
        } else {
            notificationEntry = null;
        }

        return notificationEntry;
    }

    /**
     * True only when the queue is non-empty and every entry in it is CHAT or CHAT_COLLECTED, which
     * is exactly when getNextPendingNotification will return a chat entry; an empty queue gives
     * false.
     */
    public boolean isFirstPendingNotificationChat() {
        boolean isFirstPendingNotificationChat = false;

        if (isTherePendingNotification()) {
            JoinMePendingNotification notificationEntry;
            //  skip chat entries
            for (Iterator<JoinMePendingNotification> iterator = mPendingNotifications.iterator(); iterator.hasNext(); ) {
                notificationEntry = iterator.next();
                if (!notificationEntry.isType(JoinMeNotificationType.CHAT) &&
                        !notificationEntry.isType(JoinMeNotificationType.CHAT_COLLECTED)) {
                    // A single non-chat entry anywhere in the queue would be handed out first.
                    return false;
                }
            }

            isFirstPendingNotificationChat = true;
        }

        return isFirstPendingNotificationChat;
    }

    /**
     * Queues the entry with no throttling and no blocked-kind check.
     */
    public void addPendingNotification(JoinMePendingNotification notificationEntry) {
        mPendingNotifications.add(notificationEntry);

        // The session's activity learns of the new entry only when the app is reported to be in
        // the foreground.
        if (JoinMeService.isAppInTheForeground()) {
            JoinMeService.getSession().getJMActivity().onNewPendingNotification();
        }
    }

    /**
     * Chat goes through the throttling path below, using the message's formatted text.
     */
    public void addPendingChatNotification(ChatMessage chatMessage) {
        addPendingNotification(chatMessage.getFormattedText().toString(), JoinMeNotificationType.CHAT, JoinMeGravity.BOTTOMRIGHT, 3000, "DisplayScreenFragment");
    }

    /**
     * Adds a collected entry directly, bypassing the count and blocked checks made for CHAT.
     */
    public void addPendingCollectedChatNotification() {
        addPendingNotification(JoinMePendingNotificationCollectedChat.create(JoinMeGravity.BOTTOMRIGHT, 3000, "DisplayScreenFragment"));
    }

    public void addPendingCenterNotification(String notificationText) {
        addPendingNotification(notificationText, JoinMeNotificationType.CENTER, JoinMeGravity.CENTER, 3000, "DisplayScreenFragment");
    }

    public void addPendingCenterNotification(String notificationText, JoinMeNotificationType notificationType) {
        addPendingNotification(notificationText, notificationType, JoinMeGravity.CENTER, 3000, "DisplayScreenFragment");
    }

    /**
     * Non-chat kinds are always queued. For CHAT, if no CHAT entry is queued and CHAT is not
     * blocked, a CHAT entry is queued and CHAT is blocked. Otherwise the message is folded in: an
     * existing CHAT_COLLECTED entry is updated, or, if there is none and that kind is not blocked,
     * one is queued and CHAT_COLLECTED is blocked. For example, three messages into an empty queue
     * give a CHAT entry, then a CHAT_COLLECTED entry, then an update of that entry. In every other
     * case, including two or more queued entries of either kind, the message is dropped.
     */
    public void addPendingNotification(String notificationText, JoinMeNotificationType notificationType, JoinMeGravity toastGravity, int toastTimeout, String clickHandlerFragmentTag) {
        if (notificationType.equals(JoinMeNotificationType.CHAT)) {
            int chatCount = getPendingNotificationsCount(JoinMeNotificationType.CHAT);
            if (chatCount > 1) {
                log.info("more than 1 chat entries");
            } else if (chatCount == 0 && !isPendingNotificationBlockedType(JoinMeNotificationType.CHAT)) {
                // Queued through the entry-based add, so the foreground activity is told about
                // this entry.
                JoinMePendingNotification entry = JoinMePendingNotification.create(notificationText, notificationType, toastGravity, toastTimeout, clickHandlerFragmentTag);
                addPendingNotification(entry);
                // From here on, later chat messages fold into a collected entry, even after this
                // entry has been handed out.
                setPendingNotificationBlockedType(JoinMeNotificationType.CHAT);
            } else {
                // Reached with one CHAT entry queued, or with none while CHAT is still blocked
                // after its entry was handed out.
                int collectedChatCount = getPendingNotificationsCount(JoinMeNotificationType.CHAT_COLLECTED);
                if (collectedChatCount > 1) {
                    log.info("more than 1 collected chat entries");
                } else {
                    JoinMePendingNotificationCollectedChat collectedChatEntry;
                    if (collectedChatCount == 1) {
                        collectedChatEntry = (JoinMePendingNotificationCollectedChat) getFirstPendingNotification(JoinMeNotificationType.CHAT_COLLECTED);
                        //  there's a pending entry, just update it
                        collectedChatEntry.update();
                    } else if (!isPendingNotificationBlockedType(JoinMeNotificationType.CHAT_COLLECTED)) {
                        collectedChatEntry = JoinMePendingNotificationCollectedChat.create(toastGravity, toastTimeout, clickHandlerFragmentTag);
                        addPendingNotification(collectedChatEntry);
                        // While both blocks remain, further chat messages are dropped once this
                        // entry has been handed out.
                        setPendingNotificationBlockedType(JoinMeNotificationType.CHAT_COLLECTED);
                    }
                }
            }
        } else {
            addPendingNotification(JoinMePendingNotification.create(notificationText, notificationType, toastGravity, toastTimeout, clickHandlerFragmentTag));
        }
    }

    public void setPendingNotificationBlockedType(JoinMeNotificationType notificationType) {
        mBlockedNotificationTypes.add(notificationType);
    }

    public boolean isPendingNotificationBlockedType(JoinMeNotificationType notificationType) {
        return mBlockedNotificationTypes.contains(notificationType);
    }

    /**
     * Lifting a block lets the next message of that kind start a new entry.
     */
    public void removePendingNotificationBlockedType(JoinMeNotificationType notificationType) {
        mBlockedNotificationTypes.remove(notificationType);
    }

    /**
     * Removes every queued entry of the kind but leaves its block in place.
     */
    public void removePendingNotifications(JoinMeNotificationType notificationType) {
        for (Iterator<JoinMePendingNotification> iterator = mPendingNotifications.iterator(); iterator.hasNext(); ) {
            JoinMePendingNotification pendingNotification = iterator.next();
            if (pendingNotification.isType(notificationType)) {
                iterator.remove();
            }
        }
    }

    public boolean isTherePendingNotification() {
        return !mPendingNotifications.isEmpty();
    }

    public int getPendingNotificationsCount(JoinMeNotificationType notificationType) {
        int count = 0;

        for (JoinMePendingNotification entry : mPendingNotifications) {
            if (entry.isType(notificationType)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns the oldest queued entry of the kind, or null when there is none; the entry stays in
     * the queue.
     */
    public JoinMePendingNotification getFirstPendingNotification(JoinMeNotificationType notificationType) {
        JoinMePendingNotification notificationEntry;

        for (Iterator<JoinMePendingNotification> iterator = mPendingNotifications.iterator(); iterator.hasNext(); ) {
            notificationEntry = iterator.next();
            if (notificationEntry.isType(notificationType)) {
                return notificationEntry;
            }
        }

        return null;
    }

    /**
     * Empties the queue and lifts every block, so the next chat message starts a fresh CHAT entry.
     */
    public void reset() {
        mPendingNotifications.clear();
        mBlockedNotificationTypes.clear();
    }
}

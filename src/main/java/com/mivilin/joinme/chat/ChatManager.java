/*
 * Holds the chat state of one session: the message list, a count of received messages and the
 * chosen recipient, which starts as the all-peers entry. Delivered and received messages are
 * appended to the same list and announced by string broadcasts, and received ones also raise a
 * CHAT event. Sending goes straight to the common layer, so a sent message enters the list only
 * when onMessageDelivered is later called for it.
 */
package com.mivilin.joinme.chat;

import com.mivilin.joinme.AppEvent;
import com.mivilin.joinme.BroadcastManager;
import com.mivilin.joinme.EventDispatcher;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.common.ICommon;
import com.mivilin.joinme.common.SPeer;

import java.util.ArrayList;
import java.util.List;

public final class ChatManager {

    private final ICommon common;
    private final BroadcastManager broadcastManager;
    private final EventDispatcher notifications;

    private final SPeer allPeer;

    private final List<ChatMessage> messages;

    /**
     * Counts messages received since the last clearChat; delivered messages are not counted.
     */
    private int receivedCount;

    private SPeer recipient;

    public ChatManager(ICommon common, BroadcastManager broadcastManager,
                EventDispatcher notifications, SPeer allPeer) {

        Intrinsics.checkNotNullParameter(common, "common");
        Intrinsics.checkNotNullParameter(broadcastManager, "broadcastManager");
        Intrinsics.checkNotNullParameter(notifications, "notifications");
        Intrinsics.checkNotNullParameter(allPeer, "allPeer");

        this.common = common;
        this.broadcastManager = broadcastManager;
        this.notifications = notifications;
        this.allPeer = allPeer;

        messages = new ArrayList<ChatMessage>();
        recipient = allPeer;
    }

    public final void onMessageDelivered(ChatMessage msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        messages.add(msg);
        broadcastManager.send("chatDelivered");
    }

    public final void onMessageReceived(ChatMessage msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        messages.add(msg);
        receivedCount++;
        broadcastManager.send("chatReceived");
        notifications.dispatch(new AppEvent(AppEvent.AppEventType.CHAT, msg));
    }

    /**
     * Resets only the received count and the dispatched notifications; the message list is kept,
     * so hasMessages still returns true afterwards.
     */
    public final void clearChat() {
        receivedCount = 0;
        notifications.clear();
    }

    public final void sendMessage(int peerId, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        common.opChatMessageSend(peerId, message);
    }

    public final SPeer getAllPeer() {
        return allPeer;
    }

    /**
     * Returns the live list, not a copy, so a holder such as a list adapter sees later additions.
     */
    public final List<ChatMessage> getMessages() {
        return messages;
    }

    public final int getReceivedCount() {
        return receivedCount;
    }

    public final SPeer getRecipient() {
        return recipient;
    }

    public final void setRecipient(SPeer v) {
        recipient = v;
        // Broadcast after the field is updated, so listeners that call getRecipient read the new
        // value.
        broadcastManager.send("chatRecipientInSessionChanged");
    }

    public final boolean hasMessages() {
        return !messages.isEmpty();
    }
}

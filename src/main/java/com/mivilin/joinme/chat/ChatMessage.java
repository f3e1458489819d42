/*
 * Immutable record of one chat message: sender and recipient peer ids, the time as a Joda
 * DateTime, and the text. The constructor rejects a null time or text, naming them messageTime and
 * message in the error.
 */
package com.mivilin.joinme.chat;

import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

public final class ChatMessage {

    private final int senderId;
    private final int recipientId;
    private final DateTime messageTime;
    private final String text;

    public ChatMessage(int peerId, int recipient, DateTime when, String pl) {
        Intrinsics.checkNotNullParameter(when, "messageTime");
        Intrinsics.checkNotNullParameter(pl, "message");
        senderId = peerId;
        recipientId = recipient;
        messageTime = when;
        text = pl;
    }

    public final String getText() {
        return text;
    }

    public final DateTime getMessageTime() {
        return messageTime;
    }

    public final int getRecipientId() {
        return recipientId;
    }

    public final int getSenderId() {
        return senderId;
    }
}

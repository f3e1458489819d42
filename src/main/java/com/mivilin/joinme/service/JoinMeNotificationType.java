/*
 * Kinds of queued notification with consecutive ids 0 to 6; the queue treats CHAT and
 * CHAT_COLLECTED differently from every CENTER kind.
 */
package com.mivilin.joinme.service;

public enum JoinMeNotificationType {
    CENTER(0x00),
    CHAT(0x01),
    CHAT_COLLECTED(0x02),
    CENTER_RECORDING(0x03),
    CENTER_PRESENTERSWITCH(0x04),
    CENTER_ANNOTATION(0x05),
    CENTER_SYSTEMCHAT(0x06);

    private int mTypeId;

    private JoinMeNotificationType(int typeId) {
        mTypeId = typeId;
    }

    public int getTypeId() {
        return mTypeId;
    }
}

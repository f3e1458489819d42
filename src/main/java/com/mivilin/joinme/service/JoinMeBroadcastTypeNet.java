/*
 * Network sub-events for NET broadcasts; each id is a distinct single bit (1, 2, 4), so ids can be
 * ORed together without overlap.
 */
package com.mivilin.joinme.service;

public enum JoinMeBroadcastTypeNet {
    RECONNECTING(0x00000001),
    RECONNECTING_FAILED(0x00000002),
    RECONNECTING_SUCCEEDED(0x00000004);

    private int mTypeId;

    JoinMeBroadcastTypeNet(int typeId) {
        mTypeId = typeId;
    }

    public int getValue() {
        return mTypeId;
    }
}

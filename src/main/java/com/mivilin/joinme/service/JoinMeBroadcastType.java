/*
 * Broadcast categories, each with an integer id.
 */
package com.mivilin.joinme.service;

import java.util.ArrayList;
import java.util.List;

public enum JoinMeBroadcastType {
    NET(0x00000001),
    /**
     * 0x7FFF sets the low fifteen bits, which covers NET's bit 0x1.
     */
    ALL(0x00007FFF);

    private int mTypeId;

    JoinMeBroadcastType(int typeId) {
        mTypeId = typeId;
    }

    public int getValue() {
        return mTypeId;
    }

    /**
     * Builds a new list on each call that holds only NET; ALL is not included.
     */
    public static List<JoinMeBroadcastType> getTypes() {
        List<JoinMeBroadcastType> types = new ArrayList<>();
        types.add(NET);
        return types;
    }
}

/*
 * Recurrence codes 0x00 to 0x03 with no Invalid constant, so getByValue passes NotRecurring to
 * DeviceUtils.enumFromValue instead.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

public enum ERecurrenceState implements IntEnum {
    NotRecurring(0x00),
    Master(0x01),
    Occurence(0x02),
    JM_ENUM_ITEM(0x03);

    private final int mValue;

    ERecurrenceState(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    public static ERecurrenceState getByValue(int value) {
        return DeviceUtils.enumFromValue(value, NotRecurring, ERecurrenceState.class);
    }
}

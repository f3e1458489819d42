/*
 * VoIP error codes 0x00 to 0x02, plus Invalid at -1; getByValue resolves a raw code through
 * DeviceUtils.enumFromValue, passing Invalid.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

public enum EVoIPError implements IntEnum {
    Invalid(-1),
    SUCCESS(0x00),
    RECONNECT_FAILED(0x01),
    SERVICE_UNAVAILABLE(0x02);

    private final int mValue;

    EVoIPError(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    public static EVoIPError getByValue(int value) {
        return DeviceUtils.enumFromValue(value, Invalid, EVoIPError.class);
    }
}

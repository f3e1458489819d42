/*
 * Recording result codes start at ServiceError 0x01, and no constant uses 0x00; Invalid at -1 is
 * what getByValue passes to DeviceUtils.enumFromValue.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

public enum ERecordingResult implements IntEnum {
    Invalid(-1),
    ServiceError(0x01),
    NoMoreCubbySpace(0x02),
    FailedToStart(0x03),
    UnverifiedEmail(0x04);

    private final int mValue;

    ERecordingResult(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    public static ERecordingResult getByValue(int value) {
        return DeviceUtils.enumFromValue(value, Invalid, ERecordingResult.class);
    }
}

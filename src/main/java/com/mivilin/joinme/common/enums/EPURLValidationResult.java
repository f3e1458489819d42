/*
 * Result codes for a personal URL check, from Ok at 0x00 through ServiceError at 0x0a, with
 * Invalid at -1; getByValue passes Invalid to DeviceUtils.enumFromValue.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

public enum EPURLValidationResult implements IntEnum {
    Invalid(-1),
    /**
     * CommonCallback compares raw ints with Ok.getValue() to recognise a successful set.
     */
    Ok(0x00),
    TooShort(0x01),
    TooLong(0x02),
    EndsWithFileExt(0x03),
    FirstCharIsNotLetter(0x04),
    ContainsIllegalChar(0x05),
    ReservedByMyself(0x06),
    ReservedByAnotherProfile(0x07),
    Unknown(0x08),
    NetworkError(0x09),
    ServiceError(0x0a);

    private final int mValue;

    EPURLValidationResult(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    public static EPURLValidationResult getByValue(int value) {
        return DeviceUtils.enumFromValue(value, Invalid, EPURLValidationResult.class);
    }
}

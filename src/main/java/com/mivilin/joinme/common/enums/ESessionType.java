/*
 * Session kinds coded 0x00 to 0x06; here Invalid takes 0x00, not -1, and getByValue passes it to
 * DeviceUtils.enumFromValue.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

public enum ESessionType implements IntEnum {
    Invalid(0x00),
    Scheduled(0x01),
    OneTime(0x02),
    PersonalUrl(0x03),
    Preview(0x04),
    ClientTicket(0x05),
    Api(0x06);

    private final int mValue;

    ESessionType(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    public static ESessionType getByValue(int value) {
        return DeviceUtils.enumFromValue(value, Invalid, ESessionType.class);
    }
}

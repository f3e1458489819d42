/*
 * Peer device kinds coded 0x00 to 0x03, with Invalid at -1; getByValue resolves a code through
 * DeviceUtils.enumFromValue, passing Invalid.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

public enum EPeerDeviceType implements IntEnum {
    Invalid(-1),
    Desktop(0x00),
    Mobile(0x01),
    Pstn(0x02),
    Html(0x03);

    private final int mValue;


    EPeerDeviceType(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    public static EPeerDeviceType getByValue(int value) {
        return DeviceUtils.enumFromValue(value, Invalid, EPeerDeviceType.class);
    }
}

/*
 * Session start modes coded 0x00 to 0x06; since there is no Invalid constant, getByValue passes
 * Normal to DeviceUtils.enumFromValue along with the code.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

public enum ESessionStartMode implements IntEnum {
    Normal(0x00),
    RequestPresenterswap(0x01),
    AcceptPresenterswapOffer(0x02),
    OpenAudiopanel(0x03),
    RequestAnnotation(0x04),
    AcceptAnnotation(0x05),
    ShowTutorial(0x06);

    private final int mValue;

    ESessionStartMode(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    public static ESessionStartMode getByValue(int value) {
        return DeviceUtils.enumFromValue(value, Normal, ESessionStartMode.class);
    }
}

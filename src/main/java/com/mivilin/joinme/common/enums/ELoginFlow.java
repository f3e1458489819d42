/*
 * Login flow codes 0 to 3, with Invalid at -1; getByValue converts a raw code through
 * DeviceUtils.enumFromValue, passing Invalid.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

public enum ELoginFlow implements IntEnum {
    Invalid(-1),
    Login(0),
    Register(1),
    ForcedRegisterSoft(2),
    ForcedRegisterHard(3);

    private final int mValue;

    ELoginFlow(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    public static ELoginFlow getByValue(int value) {
        return DeviceUtils.enumFromValue(value, Invalid, ELoginFlow.class);
    }
}

/*
 * Maps subscription kinds to fixed int codes. Because Invalid is -1, getValue() rather than
 * ordinal() gives the code, and getByValue passes Invalid on to DeviceUtils.enumFromValue.
 */
package com.mivilin.joinme.common.generated;

import com.mivilin.joinme.common.enums.IntEnum;
import com.mivilin.joinme.util.DeviceUtils;

public enum SubscriptionType implements IntEnum {
    Invalid(-1),
    Free(0),
    Trial(1),
    Pro(2),
    Business(3),
    Lite(4);

    private final int mValue;

    SubscriptionType(int value) {
        mValue = value;
    }

    public static SubscriptionType getByValue(int value) {
        return DeviceUtils.enumFromValue(value, SubscriptionType.Invalid, SubscriptionType.class);
    }

    @Override
    public int getValue() {
        return mValue;
    }
}

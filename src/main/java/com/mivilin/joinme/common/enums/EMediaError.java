/*
 * Media error codes run without gaps from NoError at 0x00 to Reconnecting at 0x08, with Invalid at
 * -1; getByValue resolves them through DeviceUtils.enumFromValue, passing Invalid.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

public enum EMediaError implements IntEnum {
    Invalid(-1),
    NoError(0x00),
    ServiceError(0x01),
    AutoConnectServiceError(0x02),
    SendingNotAllowed(0x03),
    LimitReached(0x04),
    SenderLimitReached(0x05),
    SwitchingToSender(0x06),
    SwitchingToReceiver(0x07),
    Reconnecting(0x08);

    private final int mValue;

    EMediaError(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    public static EMediaError getByValue(int value) {
        return DeviceUtils.enumFromValue(value, Invalid, EMediaError.class);
    }
}

/*
 * Gives each authenticated URL kind a fixed int code; getByValue passes the code, Invalid and the
 * class to DeviceUtils.enumFromValue.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

public enum EAuthURLType implements IntEnum {
    Invalid(0x00),
    Schedule(0x01),
    Personalize(0x02),
    Settings(0x03),
    Account(0x04),
    /**
     * Code 0x05 has no constant; Home takes 0x06 and the sequence continues up to SeeOtherPlans at
     * 0x0b.
     */
    Home(0x06),
    MyMeetings(0x07),
    EmailVerification(0x08),
    BuyMoreLicenses(0x09),
    BuyPro(0x0a),
    SeeOtherPlans(0x0b);

    private final int mValue;

    EAuthURLType(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    public static EAuthURLType getByValue(int value) {
        return DeviceUtils.enumFromValue(value, Invalid, EAuthURLType.class);
    }
}

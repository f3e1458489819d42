/*
 * Maps int conference mode codes to constants, with Invalid at -1 and the rest at 0 to 2;
 * getByValue hands the code, Invalid and the class to DeviceUtils.enumFromValue.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

public enum ConferenceMode implements IntEnum {
    Invalid(-1),
    EveryoneCanTalkShareVideo(0x00),
    EveryoneCanTalkPresenterCanShareVideo(0x01),
    PresenterCanTalkShareVideo(0x02);

    private final int mValue;

    ConferenceMode(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    public static ConferenceMode getByValue(int value) {
        return DeviceUtils.enumFromValue(value, Invalid, ConferenceMode.class);
    }

    /**
     * Prints the name plus the decimal code, for example "PresenterCanTalkShareVideo, value: 2";
     * name() is unchanged.
     */
    @Override
    public String toString() {
        return name() + ", value: " + mValue;
    }
}

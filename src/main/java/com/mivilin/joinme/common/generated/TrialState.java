/*
 * Trial states with explicit int codes from -1 to 3. getValue() gives the code, whereas ordinal()
 * is one higher, and getByValue passes Invalid on to DeviceUtils.enumFromValue.
 */
package com.mivilin.joinme.common.generated;

import com.mivilin.joinme.common.enums.IntEnum;
import com.mivilin.joinme.util.DeviceUtils;

public enum TrialState implements IntEnum {
    Invalid(-1),
    NotTrial(0),
    NotExpired(1),
    ExpiredNow(2),
    Expired(3);

    private final int mValue;

    TrialState(int value) {
        mValue = value;
    }

    public static TrialState getByValue(int value) {
        return DeviceUtils.enumFromValue(value, TrialState.Invalid, TrialState.class);
    }

    @Override
    public int getValue() {
        return mValue;
    }
}

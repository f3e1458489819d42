/*
 * Path drawing flags whose codes are distinct single bits, so several can be OR-ed into one int
 * mask; this enum has no getByValue.
 */
package com.mivilin.joinme.common.enums;

public enum EPathFlag implements IntEnum {
    PathFlagFill(0x01),
    PathFlagStroke(0x02),
    PathFlagFillRuleEvenOdd(0x40),
    PathFlagShadow(0x80);

    private final int mValue;

    EPathFlag(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }
}

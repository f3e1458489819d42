/*
 * Viewer states coded 0x00 to 0x0d without gaps, plus Invalid at -1; getByValue passes Invalid to
 * DeviceUtils.enumFromValue with the code.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

public enum EViewerState implements IntEnum {
    Invalid(-1),
    NoRemoteWindow(0x00),
    Viewing(0x01),
    Paused(0x02),
    Reconnecting(0x03),
    LockedSession(0x04),
    LockedSessionKnocking(0x05),
    LockedSessionEntryDenied(0x06),
    LockedSessionDoNotDisturb(0x07),
    LockedSessionReconnecting(0x08),
    /**
     * LockedSessionIsFull at 0x09 and MeetingIsFull at 0x0d are distinct codes, so comparing
     * against one never matches the other.
     */
    LockedSessionIsFull(0x09),
    WaitingForPresenter(0x0a),
    MeetingIsOver(0x0b),
    SwitchedToNative(0x0c),
    MeetingIsFull(0x0d);

    private final int mValue;

    EViewerState(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    public static EViewerState getByValue(int value) {
        return DeviceUtils.enumFromValue(value, Invalid, EViewerState.class);
    }
}

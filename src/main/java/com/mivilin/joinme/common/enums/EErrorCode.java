/*
 * Error codes for operations, with Invalid at -1 and NoError at 0; getByValue passes the code,
 * Invalid and the class to DeviceUtils.enumFromValue.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

public enum EErrorCode implements IntEnum {
    Invalid(-1),
    NoError(0x00),
    NetworkError(0x01),
    NoSuchSession(0x02),
    ServiceError(0x03),
    InvalidTicket(0x04),
    InvalidCert(0x05),
    VersionTooOld(0x06),
    MeetingIsFull(0x07),
    NoMorePreviews(0x08),
    InvalidUrl(0x09),
    ConcurrentMeetingFound(0xa),
    /**
     * Codes jump here: nothing is defined between 0x0a and 0x10, nor between 0x10 and 0x1b.
     */
    PermissionNotGranted(0x10),
    InvalidPersonalBackground(0x1b),
    ImageTooSmall(0x1c),
    ImageTooLarge(0x1d),
    ImageUploadRequestCancelled(0x1e);

    private final int mValue;

    EErrorCode(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    public static EErrorCode getByValue(int value) {
        return DeviceUtils.enumFromValue(value, Invalid, EErrorCode.class);
    }

    /**
     * Prints the code in decimal, so ImageTooSmall shows as "ImageTooSmall, value: 28".
     */
    @Override
    public String toString() {
        return name() + ", value: " + mValue;
    }
}

package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

/**
 * Plain result codes 0..5 rather than flags; NoError is 0, and Invalid (-1) is kept apart from
 * success.
 */
public enum PersonalBackgroundUploadResult implements IntEnum
{
	Invalid(-1),
    NoError(0), 			// success, no error
    ServiceError(1), 		// service error, please try again later
    ImageTooSmall(2), 		// uploaded image is smaller than the minimum supported width and height
    ImageTooLarge(3), 		// uploaded image is larger than the maximum supported width and height
    InvalidPersonalBackground(4),
    Unauthorized(5); 		// current user is not allowed to change personal background

	private final int mValue;

    public static PersonalBackgroundUploadResult getByValue(int value)
    {
        return DeviceUtils.enumFromValue(value, PersonalBackgroundUploadResult.Invalid, PersonalBackgroundUploadResult.class);
    }

    PersonalBackgroundUploadResult(int value)
	{
		this.mValue = value;
	}

    @Override
    public int getValue( )
    {
    	return mValue;
    }

    /**
     * Appends the number for logs, e.g. "ImageTooSmall, value: 2".
     */
    @Override public String toString()
    {
    	return name() + ", value: " + mValue;
    }
}

package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

/**
 * Session flags are single bits meant to be combined, e.g. Paused|Locked = 0x0A; Invalid (-1) is
 * not a flag.
 */
public enum FSessionStatus implements IntEnum
{
	Invalid (-1), 
	Closed (0x01), 				// session is closing
	Paused (0x02),				// session is paused
	BusinessGui (0x04),
	Locked (0x08),				// session can't have peers joining and leaving
	LockedDnd (0x10),			// locked to allow dnd in before session is opened
	ScreenLocked (0x20),		// host's screen is locked
	AnnotationsHidden (0x40),	// annotations are not shown
	Recording (0x80);	        // recording (any kind of recording) is in progress


    /**
     * Invalid is passed as the fallback value.
     */
    public static FSessionStatus getByValue(int value)
    {
        return DeviceUtils.enumFromValue(value, FSessionStatus.Invalid, FSessionStatus.class);
    }

    FSessionStatus(int value)
	{
		this.mValue = value;
	}

    @Override
    public int getValue( )
    {
    	return mValue;
    }

    private final int mValue;
}

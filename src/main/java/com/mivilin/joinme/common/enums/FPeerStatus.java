package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

/**
 * Status bits combine into one mask like the capabilities, e.g. Online|Admin = 0x21, while
 * getByValue matches only single values.
 */
public enum FPeerStatus implements IntEnum
{
	/**
	 * -1 sets every bit, so it must never be OR-ed into a status mask.
	 */
	Invalid (-1),
	Online (0x1),				// peer is online
	Closed (0x2),				// peer has logged off
	Paused (0x4),				// peer display is paused, no screen in FCrpFrames received	
	SetName (0x8),				// peer can rename other peers, ie. can set names
	LockName (0x10),			// peer cannot change name (ie. renaming others or himself)
	Admin (0x20),				// peer can kick/pause/etc other peers
	ReqAnnotation (0x40),		// peer did (or tried to) request control to whiteboard/annotations
	ReqHost (0x100),			// peer did (or tried to) request control
    ReqInput (0x200),			// peer did (or tried to) request control to input (keyb. and mouse)
	EndInput (0x400),			// temporary forbid input send (ie. during host swapping)
	Waiting (0x800),			// peer waits for approval to connect (ie. password required)
	Knocking (0x1000),			// peer is asking to get in to session, meanwhile waiting
	PassHost (0x2000),			// peer's host permission was temporarily transferred to other peer (during knocking)
	NoVideoSrc (0x4000),		// peer does not support/want video streams (client+!host only)
	Video (0x8000),				// peer has an opened video stream
	VideoPaused (0x10000),		// an opened video stream is paused
	MediaConnected (0x20000),	// audio/video peer connected
	UsingWhiteboard (0x40000);	// peer is using whiteboard

	private final int mValue;

    /**
     * Invalid is handed to enumFromValue as the fallback.
     */
    public static FPeerStatus getByValue(int value)
    {
        return DeviceUtils.enumFromValue(value, FPeerStatus.Invalid, FPeerStatus.class);
    }

    FPeerStatus(int value)
	{
		this.mValue = value;
	}

    @Override
    public int getValue( )
    {
    	return mValue;
    }
}

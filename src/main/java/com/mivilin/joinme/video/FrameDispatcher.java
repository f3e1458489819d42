/*
 * Routes each frame and its track number to the override listener when one is set, otherwise to
 * the fixed default target. deliverDefault always bypasses the override, and setting the override
 * to null restores default routing.
 */
package com.mivilin.joinme.video;

import org.webrtc.VideoRenderer.I420Frame;

public class FrameDispatcher {

	private final FrameListener defaultTarget;
	private FrameListener override;

	public FrameDispatcher(FrameListener defaultTarget) {
		this.defaultTarget = defaultTarget;
	}

	public final void deliverFrame(I420Frame frame, int track) {
		FrameListener override = this.override;
		FrameListener listener = override != null ? override : defaultTarget;
		listener.onFrame(frame, track);
	}

	public final void deliverDefault(I420Frame frame, int track) {
		defaultTarget.onFrame(frame, track);
	}

	void setOverride(FrameListener listener) {
		override = listener;
	}
}

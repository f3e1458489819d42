package com.mivilin.joinme.video;

import org.webrtc.VideoRenderer.I420Frame;

/**
 * Receives frames together with the track they belong to.
 */
public interface FrameListener {

	/**
	 * Called when a frame is available.
	 *
	 * @param frame The new frame.
	 * @param track Used track.
	 */
	void onFrame(I420Frame frame, int track);
}

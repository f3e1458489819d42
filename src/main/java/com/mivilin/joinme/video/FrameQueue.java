package com.mivilin.joinme.video;

import org.webrtc.VideoRenderer.I420Frame;

/**
 * Class for storing frames.
 */
public interface FrameQueue {

	/**
	 * Notification interface for new frames.
	 */
	interface FrameAvailableListener {

		/**
		 * Called when queue has a new frame available to dequeue.
		 *
		 * The implementation must be thread safe.
		 */
		void onFrameAvailable();
	}

	/**
	 * Returns the frame rate counter.
	 *
	 * The implementation must be thread safe.*
	 * @return frameRateCalculator instance
	 */
	FrameRateCounter getFrameRateCounter();

	/**
	 * Returns the queued frame.
	 *
	 * The frame will remain with the reader until it releases it by calling releaseFrame.
	 * The implementation must be thread safe.
	 */
	I420Frame dequeueFrame();

	/**
	 * Release frame previously dequeued.
	 * The frame must be a frame previously returned by dequeueFrame.
	 *
	 * The implementation must be thread safe.
	 */
	void releaseFrame(I420Frame frame);

	/**
	 * Set the listener to be notified about new frames.
	 *
	 * The implementation must be thread safe.
	 */
	void setListener(FrameAvailableListener listener);

	/**
	 * Queue a frame.
	 *
	 * If framerate is too high, the frames might be dropped in this queue.
	 *
	 * Ownership of the frame is transferred to the FrameQueue.
	 * The implementation must be thread safe.
	 * @param frame instance
	 */
	void queueFrame(I420Frame frame);
}

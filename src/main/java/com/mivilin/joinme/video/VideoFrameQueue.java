package com.mivilin.joinme.video;

import org.webrtc.VideoRenderer;
import org.webrtc.VideoRenderer.I420Frame;

/**
 * Owns a single queue for frames. It has the following properties:
 *
 *  - It only holds maximum one frame.
 *  - Frame can be enqueued while processing the actual frame: new one will replace the queued one.
 *  - Immediately releases replaced frame.
 *  - Keeps one frame dequeued.
 */
public class VideoFrameQueue implements FrameQueue {

	/**
	 * Stats are recomputed about every 500 ms.
	 */
	private FrameRateCounter frameRateCounter = new FrameRateCounter(500 * 1000000L);

	private final Object lock = new Object();
	private I420Frame pendingFrame;
	private I420Frame dequeuedFrame;
	private FrameAvailableListener listener;
	private boolean started;

	@Override
	public void releaseFrame(I420Frame frame) {
		synchronized (lock) {
			// Only the frame currently handed out by dequeueFrame may be released. Each release
			// counts as one displayed frame.
			if (dequeuedFrame != frame) {
				throw new IllegalStateException("Releasing wrong frame (not dequeued)");
			}

			VideoRenderer.renderFrameDone(dequeuedFrame);
			dequeuedFrame = null;
			frameRateCounter.recordFrame();
		}
	}

	@Override
	public void setListener(FrameAvailableListener listener) {
		synchronized (lock) {
			this.listener = listener;
		}
	}

	@Override
	public void queueFrame(I420Frame frame) {
		FrameAvailableListener listener = null;
		synchronized (lock) {
			if (started) {
				// A frame that is still pending gets replaced. It is released at once and counted
				// as dropped.
				if (pendingFrame != null) {
					// Release previous frame
					VideoRenderer.renderFrameDone(pendingFrame);
					frameRateCounter.onFrameDropped();
				}

				pendingFrame = frame;
				listener = this.listener;
			}
			else {
				// The queue owns the frame, so while stopped it must release the frame right away.
				VideoRenderer.renderFrameDone(frame);
			}
		}

		// Notify after releasing the lock
		if (listener != null) {
			// Called outside the lock, so a listener that dequeues or takes other locks cannot
			// hold up producers.
			listener.onFrameAvailable();
		}
	}

	@Override
	public FrameRateCounter getFrameRateCounter() {
		return frameRateCounter;
	}

    @Override
	public I420Frame dequeueFrame() {
		synchronized (lock) {
			// At most one frame is out at a time. A second dequeue before the release throws.
			if (dequeuedFrame == null) {
				if (started && pendingFrame != null) {
					dequeuedFrame = pendingFrame;
					pendingFrame = null;
					return dequeuedFrame;
				}
			}
			else {
				throw new IllegalStateException("Only one frame can be dequeued");
			}

			// Returns null when the queue is stopped or nothing is pending.
			return null;
		}
	}

	public void start() {
		synchronized (lock) {
			started = true;
		}
	}

	public void stop() {
		synchronized (lock) {
			// Only the pending frame is released here. A frame already dequeued must still come
			// back through releaseFrame.
			started = false;
			if (pendingFrame != null) {
				VideoRenderer.renderFrameDone(pendingFrame);
				pendingFrame = null;
			}
			pendingFrame = null;
		}
	}
}

/*
 * Computes frames per second and the share of dropped frames over windows at least intervalNanos
 * long, timed with System.nanoTime at each recorded frame. Reported values stay fixed until a
 * window closes.
 */
package com.mivilin.joinme.video;

/**
 * Helper class to calculate FPS and drop rate.
 */
public class FrameRateCounter {
	private long intervalNanos;
	private long lastTimestamp;

	private int frameCount;
	private int droppedCount;

	private float fps;
	private float dropRatio;

	public FrameRateCounter(long intervalNanos) {
		this.intervalNanos = intervalNanos;

		lastTimestamp = 0;
		frameCount = 0;
		droppedCount = 0;

		fps = 0.0f;
	}

	private void updateStats(long elapsedNanos) {
		// For example, 15 frames in a 500 ms window give 15 * 1e9 / 5e8 = 30 fps.
		fps = frameCount * 1E9f / elapsedNanos;

		if (frameCount == 0) {
			dropRatio = 0;
		}
		else {
			// For example, 8 rendered and 2 dropped give 2 / 10 = 0.2.
			dropRatio = (float)droppedCount / (frameCount + droppedCount);
		}
	}

	private void resetWindow(long timestamp) {
		lastTimestamp = timestamp;
		frameCount = 0;
		droppedCount = 0;
	}

	public float getFps() {
		return fps;
	}

	public float getDropRatio() {
		return dropRatio;
	}

	public void onFrameDropped() {
		droppedCount += 1;
	}

	public void recordFrame() {
		long now = System.nanoTime();

		// The first call only opens a window and is not counted as a frame.
		if (lastTimestamp == 0) {
			resetWindow(now);
		}
		else {
			frameCount += 1;
			long elapsedNanos = now - lastTimestamp;
			if (elapsedNanos >= intervalNanos) {
				updateStats(elapsedNanos);
				resetWindow(now);
			}
		}
	}
}

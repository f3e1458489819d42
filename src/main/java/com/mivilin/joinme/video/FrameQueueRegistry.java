package com.mivilin.joinme.video;

import java.util.HashMap;

/**
 * Registry of frame queues.
 */
public class FrameQueueRegistry {
    private final Object lock = new Object();
    /**
     * There is one queue per track, created on first request and never removed.
     */
    private final HashMap<Integer, VideoFrameQueue> frameQueues = new HashMap<>();
    private boolean enabled;

    /**
     * A new queue starts only if enableAll is in effect. Otherwise it drops every frame it
     * receives until started.
     */
    public FrameQueue getQueue(int track) {
        synchronized (lock) {
            VideoFrameQueue queue = frameQueues.get(track);

            if (queue == null) {
                queue = new VideoFrameQueue();
                frameQueues.put(track, queue);
                if (enabled) {
                    queue.start();
                }
            }

            return queue;
        }
    }

    /**
     * Enable all frame queues; queues created later are started as well.
     */
    public void enableAll() {
        synchronized (lock) {
            enabled = true;

            for (VideoFrameQueue queue : frameQueues.values()) {
                queue.start();
            }
        }
    }

    /**
     * Disable all frame queues; queues created later are not started.
     */
    public void disableAll() {
        synchronized (lock) {
            enabled = false;

            for (VideoFrameQueue queue : frameQueues.values()) {
                // Stopping releases each queue's pending frame.
                queue.stop();
            }
        }
    }
}

package com.mivilin.joinme.ui.videostreamview;

/**
 * Told when the size of the video frames a VideoStreamView shows changes.
 */
public interface VideoSizeListener {
    void onVideoSizeChanged(int width, int height);
}

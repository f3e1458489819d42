// Stand-in for VideoFrame of the private WebRTC build (org.webrtc_lmi), which can't be had: one captured
// camera buffer in memory.
package org.webrtc_lmi;

public final class VideoFrame {
    private final byte[] data;
    private final int width;
    private final int height;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(byte[] data, int width, int height, int rotation, long timestampNs) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }
}

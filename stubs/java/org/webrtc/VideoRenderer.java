// Stand-in for VideoRenderer of the WebRTC Java API (org.webrtc) that the media library renders through; no
// build with this API can be had. No media engine runs here: a frame is a plain object.
package org.webrtc;

public class VideoRenderer {
    /** Frames hold no native memory here, so there is nothing to release. */
    public static void renderFrameDone(I420Frame frame) {
    }

    public static class I420Frame {
    }
}

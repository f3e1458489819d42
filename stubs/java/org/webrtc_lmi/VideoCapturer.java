// Stand-in for VideoCapturer of the private WebRTC build (org.webrtc_lmi) that the media library ships with;
// that build can't be had. Only the members the app calls.
package org.webrtc_lmi;

import android.content.Context;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver observer);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();

    /** Receives the capturer's state and frames. */
    interface CapturerObserver {
        void onCapturerStarted(boolean success);

        void onCapturerStopped();

        void onFrameCaptured(VideoFrame frame);

        /** Wraps a camera buffer in a frame and hands it to onFrameCaptured. */
        default void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, long timestamp) {
            onFrameCaptured(new VideoFrame(data, width, height, rotation, timestamp));
        }

        /** There is no OpenGL here to read a texture into memory, so texture frames are not passed on. */
        default void onTextureFrameCaptured(int width, int height, int oesTextureId, float[] transformMatrix,
                                            int rotation, long timestamp) {
        }
    }
}

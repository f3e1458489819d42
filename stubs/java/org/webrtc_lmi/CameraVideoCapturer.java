// Stand-in for CameraVideoCapturer of the private WebRTC build (org.webrtc_lmi), which can't be had.
package org.webrtc_lmi;

public interface CameraVideoCapturer extends VideoCapturer {
    /** Told what happens to the camera. */
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }
}

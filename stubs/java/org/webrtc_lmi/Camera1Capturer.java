// Stand-in for the camera capturer of the private WebRTC build (org.webrtc_lmi), which can't be had. It opens
// an android.hardware.Camera and hands each preview buffer to its observer. The preview has no target
// surface, so frames arrive only when the camera calls the preview callback (under Robolectric: when a test
// invokes it).
package org.webrtc_lmi;

import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;

/**
 * Opens the camera on the calling thread in startCapture, ignoring the requested framerate and the
 * surface texture helper. A failure releases the camera and reports both onCameraError and
 * onCapturerStarted(false). Each preview buffer goes to the observer with the start size and
 * camera orientation. stopCapture does nothing before a successful start, and dispose only stops.
 */
class Camera1Capturer implements CameraVideoCapturer, Camera.PreviewCallback {
    private final String deviceName;
    private final int cameraIndex;
    private final int rotation;
    private final CameraEventsHandler eventsHandler;
    private CapturerObserver observer;
    private Camera camera;
    private int width;
    private int height;
    private boolean firstFrame;

    Camera1Capturer(String deviceName, int cameraIndex, int rotation, CameraEventsHandler eventsHandler) {
        this.deviceName = deviceName;
        this.cameraIndex = cameraIndex;
        this.rotation = rotation;
        this.eventsHandler = eventsHandler;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver observer) {
        this.observer = observer;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        eventsHandler.onCameraOpening(deviceName);
        try {
            camera = Camera.open(cameraIndex);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(width, height);
            camera.setParameters(parameters);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
            eventsHandler.onCameraError(e.getMessage());
            observer.onCapturerStarted(false);
            return;
        }
        this.width = width;
        this.height = height;
        firstFrame = true;
        observer.onCapturerStarted(true);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (firstFrame) {
            firstFrame = false;
            eventsHandler.onFirstFrameAvailable();
        }
        observer.onByteBufferFrameCaptured(data, width, height, rotation, SystemClock.elapsedRealtimeNanos());
    }

    @Override
    public void stopCapture() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        observer.onCapturerStopped();
        eventsHandler.onCameraClosed();
    }

    @Override
    public void dispose() {
        stopCapture();
    }
}

// Stand-in for Camera1Enumerator of the private WebRTC build (org.webrtc_lmi), which can't be had. It lists
// the cameras of android.hardware.Camera ("Camera 0", "Camera 1", ...) with their preview sizes.
package org.webrtc_lmi;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public class Camera1Enumerator {
    private static final String NAME_PREFIX = "Camera ";

    /** Frames always come as byte buffers: there is no OpenGL here for texture frames. */
    public Camera1Enumerator(boolean captureToTexture) {
    }

    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            names[i] = NAME_PREFIX + i;
        }
        return names;
    }

    public boolean isFrontFacing(String deviceName) {
        return getCameraInfo(deviceName).facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Each preview size with the highest frame rate range the camera offers. */
    public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
        List<CameraEnumerationAndroid.CaptureFormat> formats = new ArrayList<>();
        Camera camera = Camera.open(getCameraIndex(deviceName));
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
            // The ranges are sorted by their maximum, so the last one is the fastest.
            int[] range = ranges == null || ranges.isEmpty() ? new int[2] : ranges.get(ranges.size() - 1);
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    formats.add(new CameraEnumerationAndroid.CaptureFormat(size.width, size.height,
                            range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]));
                }
            }
        } finally {
            camera.release();
        }
        return formats;
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Camera1Capturer(deviceName, getCameraIndex(deviceName), getCameraInfo(deviceName).orientation,
                eventsHandler);
    }

    private static int getCameraIndex(String deviceName) {
        return Integer.parseInt(deviceName.substring(NAME_PREFIX.length()));
    }

    private static Camera.CameraInfo getCameraInfo(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getCameraIndex(deviceName), info);
        return info;
    }
}

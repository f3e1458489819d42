// Stand-in for CameraEnumerationAndroid of the private WebRTC build (org.webrtc_lmi), which can't be had.
package org.webrtc_lmi;

public class CameraEnumerationAndroid {
    /** A preview size with its frame rate range (frames per second times 1000, as the camera gives it). */
    public static class CaptureFormat {
        public final int width;
        public final int height;
        public final FramerateRange framerate;

        public CaptureFormat(int width, int height, int minFramerate, int maxFramerate) {
            this.width = width;
            this.height = height;
            this.framerate = new FramerateRange(minFramerate, maxFramerate);
        }

        public static class FramerateRange {
            public final int min;
            public final int max;

            public FramerateRange(int min, int max) {
                this.min = min;
                this.max = max;
            }
        }
    }
}

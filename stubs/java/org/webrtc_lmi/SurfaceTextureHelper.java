// Stand-in for SurfaceTextureHelper of the private WebRTC build (org.webrtc_lmi), which can't be had.
// Nothing here renders with OpenGL: the cameras deliver byte buffers, so the helper holds no texture.
package org.webrtc_lmi;

public final class SurfaceTextureHelper {
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    /** There is no thread or texture to release. */
    public void dispose() {
    }
}

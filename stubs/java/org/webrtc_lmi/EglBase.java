// Stand-in for EglBase of the private WebRTC build (org.webrtc_lmi), which can't be had. Nothing here
// renders with OpenGL, so the base holds no EGL context.
package org.webrtc_lmi;

public final class EglBase {
    private final Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    /** There is no EGL context to release. */
    public void release() {
    }

    public static final class Context {
    }
}

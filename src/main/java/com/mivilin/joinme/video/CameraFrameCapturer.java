/*
 * Opens one camera through a shared Camera1 enumerator and starts capture in the constructor, on
 * its own texture thread and EGL context. Each captured frame goes to the frame sink set most
 * recently through onVideoFrameSinkChange; frames that arrive with no sink are dropped. The static
 * helpers list devices, find the first front- or back-facing one and list its formats, so a caller
 * picks a name and format before constructing. When the capturer reports that it stopped, the
 * texture helper and EGL context are released, so an instance can't capture again after that.
 */
package com.mivilin.joinme.video;

import android.content.Context;
import android.util.Log;

import com.mivilin.mediaclientlibjava.IVideoCaptureListener;
import com.mivilin.mediaclientlibjava.IVideoFrameSink;

import java.nio.ByteBuffer;
import java.util.List;

import org.webrtc_lmi.Camera1Enumerator;
import org.webrtc_lmi.CameraEnumerationAndroid;
import org.webrtc_lmi.CameraVideoCapturer;
import org.webrtc_lmi.SurfaceTextureHelper;
import org.webrtc_lmi.VideoCapturer;
import org.webrtc_lmi.VideoFrame;
import org.webrtc_lmi.EglBase;

public class CameraFrameCapturer implements IVideoCaptureListener, VideoCapturer.CapturerObserver {

    /**
     * Every instance and every static lookup share this enumerator, so the device names callers
     * pick come from the same enumerator that creates the capturer.
     */
    private static final Camera1Enumerator enumerator = new Camera1Enumerator(false);

    private final CameraVideoCapturer capturer;
    private final SurfaceTextureHelper textureHelper;
    private final EglBase eglBase;

    private final int width;
    private final int height;
    private final int stride;
    private final int alignedStride;
    private final int chromaHeight;
    private final int bufferSize;

    private ByteBuffer buffer;
    private IVideoFrameSink frameSink;

    public CameraFrameCapturer(String name, CameraEnumerationAndroid.CaptureFormat format, Context context) {
        // A null format falls back to the device's first supported format; an empty format list
        // makes get(0) throw.
        if (format == null) {
            format = getSupportedFormats(name).get(0);
        }

        width = format.width;
        height = format.height;
        // The width is rounded up to a multiple of 8 and the height is extended by half its rows,
        // rounded up. For example, 641x480 gives stride 81, alignedStride 648 and chromaHeight
        // 240, so bufferSize is 648 * 720 = 466560 bytes.
        stride = (width + 7) / 8;
        alignedStride = stride * 8;
        chromaHeight = (height + 1) / 2;
        bufferSize = alignedStride * (height + chromaHeight);
        buffer = ByteBuffer.allocateDirect(bufferSize);
        frameSink = null;

        // Every event is only logged; none of them changes capture or this object's state.
        CameraVideoCapturer.CameraEventsHandler cameraEventsHandler = new CameraVideoCapturer.CameraEventsHandler() {
            @Override
            /* J------------------Called when the camera is being opened-------------------- */
            public void onCameraOpening(String cameraName) {
                Log.i("CameraFrameCapturer", "Camera opening: " + cameraName);
            }

            @Override
            /* J------------------Callback invoked when camera starts receiving frames after opening------------------- */
            public void onFirstFrameAvailable() {
                // Ignored.
            }

            @Override
            /* J------------------Callback invoked when the camera error occurs-------------------- */
            public void onCameraError(String errorDescription) {
                Log.e("CameraFrameCapturer", "Camera error: " + errorDescription);
            }

            @Override
            /* J------------------Callback invoked when camera is disconnected from cameraManager.-------------------- */
            public void onCameraDisconnected() {
                Log.e("CameraFrameCapturer", "Camera disconnected.");
            }

            @Override
            /* J------------------Callback invoked when the camera is closed.-------------------- */
            public void onCameraClosed() {
                Log.i("CameraFrameCapturer", "Camera closed.");
            }

            @Override
            /* J------------------Callback invoked when the camera is freezed.-------------------- */
            public void onCameraFreezed(String errorDescription) {
                Log.e("CameraFrameCapturer", "Camera freezed: " + errorDescription);
            }
        };
        capturer = enumerator.createCapturer(name, cameraEventsHandler);

        // The texture helper needs the EGL context, and initialize must come before startCapture.
        // Passing this as observer routes frames to onFrameCaptured. Capture runs at the format's
        // maximum frame rate.
        eglBase = EglBase.create();
        textureHelper = SurfaceTextureHelper.create("CameraFrameCapturerThread", eglBase.getEglBaseContext());
        capturer.initialize(textureHelper, context, this);
        capturer.startCapture(format.width, format.height, format.framerate.max);
    }

    /**
     * Returns the first device in enumeration order that isn't front-facing, or null when every
     * device is front-facing or none exist.
     */
    public static String findBackCamera() {
        for (String deviceName : getDeviceNames()) {
            if (!enumerator.isFrontFacing(deviceName)) {
                return deviceName;
            }
        }
        return null;
    }

    public static String[] getDeviceNames() {
        return enumerator.getDeviceNames();
    }

    /**
     * Returns the first front-facing device in enumeration order, or null if there is none.
     */
    public static String findFrontCamera() {
        for (String deviceName : getDeviceNames()) {
            if (enumerator.isFrontFacing(deviceName)) {
                return deviceName;
            }
        }
        return null;
    }

    public static List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
        return enumerator.getSupportedFormats(deviceName);
    }

    public VideoCapturer getCapturer() {
        return capturer;
    }

    @Override
    public void onFrameCaptured(VideoFrame videoFrame) {
        // The field is read once, so the null check and the call use the same sink even if it is
        // replaced in between.
        IVideoFrameSink sink = frameSink;
        if (sink == null) {
            return;
        }
        sink.onFrame(videoFrame);
    }

    @Override
    public void onVideoFrameSinkChange(IVideoFrameSink videoFrameSink) {
        // Passing null stops forwarding; later frames are dropped.
        this.frameSink = videoFrameSink;
    }

    @Override
    public void onCapturerStarted(boolean success) {
    }

    /**
     * A stopped capturer is disposed, never started again (VideoControllerImpl builds a new one),
     * so its texture thread and EGL context are released here.
     */
    @Override
    public void onCapturerStopped() {
        // The helper was created on this EGL context, so it is disposed before the context is
        // released.
        textureHelper.dispose();
        eglBase.release();
    }

    @Override
    public void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, long timestamp) {
        // Delegates to the interface's default handling.
        VideoCapturer.CapturerObserver.super.onByteBufferFrameCaptured(data, width, height, rotation, timestamp);
    }

    @Override
    public void onTextureFrameCaptured(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestamp) {
        // Delegates to the interface's default handling.
        VideoCapturer.CapturerObserver.super.onTextureFrameCaptured(width, height, oesTextureId, transformMatrix, rotation, timestamp);
    }
}

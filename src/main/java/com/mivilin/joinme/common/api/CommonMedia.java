/*
 * Loads the native media library and registers this object with it, then passes each local or
 * remote video frame it is given to the current FrameDispatcher. When no dispatcher is set, the
 * frame is handed straight back to WebRTC with renderFrameDone. mLock makes a dispatcher swap wait
 * until any delivery in progress has finished. The native op methods control capture devices,
 * sending and local rendering.
 */
package com.mivilin.joinme.common.api;

import android.content.Context;

import com.mivilin.joinme.video.FrameDispatcher;
import com.mivilin.mediaclientlibjava.IVideoCaptureListener;

import org.webrtc.VideoRenderer;

public class CommonMedia {

    private FrameDispatcher mVideoFrameDispatcher;
    private final Object mLock = new Object();

    public CommonMedia(Context context) {
        // The library must be loaded before initMedia, the first native call.
        System.loadLibrary("MediaClientLib");
        initMedia(context, this);
    }

    public void renderLocalFrame(VideoRenderer.I420Frame i420Frame, int viewId) {
        // A null frame is ignored and nothing is released for it.
        if (i420Frame != null) {
            synchronized (mLock) {
                if (mVideoFrameDispatcher != null) {
                    mVideoFrameDispatcher.deliverFrame(i420Frame, viewId);
                } else {
                    // With no dispatcher, the frame is returned to WebRTC at once so its buffers
                    // are freed.
                    VideoRenderer.renderFrameDone(i420Frame);
                }
            }
        }
    }

    public void renderRemoteFrame(VideoRenderer.I420Frame i420Frame, int viewId) {
        if (i420Frame != null) {
            synchronized (mLock) {
                if (mVideoFrameDispatcher != null) {
                    // Remote frames go through deliverDefault, while local frames go through
                    // deliverFrame.
                    mVideoFrameDispatcher.deliverDefault(i420Frame, viewId);
                } else {
                    VideoRenderer.renderFrameDone(i420Frame);
                }
            }
        }
    }

    public void setVideoFrameDispatcher(FrameDispatcher frameDispatcher) {
        synchronized (mLock) {
            // Passing null makes both render methods release frames instead of delivering them.
            mVideoFrameDispatcher = frameDispatcher;
        }
    }

    private native void initMedia(Context context, CommonMedia videoChat);

    public native void opMediaSetVideoCaptureListener(IVideoCaptureListener iVideoCaptureListener);

    public native void opMediaSetLocalFrameListener();

    public native void opMediaSetRemoteFrameListener();

    public native void opMediaSetCaptureDevice(String deviceName, int deviceIndex);

    public native void opMediaRefreshDeviceList();

    public native void opMediaConnectAsSender();

    public native void opMediaDisconnectAsSender();

    public native void opMediaPauseSendingAndReceiving(boolean paused);

    public native void opMediaStartLocalStreamRendering();

    public native void opMediaStopLocalStreamRendering();
}

// Stand-in for the native media client (library MediaClientLib) behind
// com.mivilin.joinme.common.api.CommonMedia: a Robolectric shadow that hands the device list, the capture
// device and listener, sending and pausing to MediaService. No frame is drawn here, so whether the local
// stream is rendered is only kept.
package com.mivilin.joinme.nativecore;

import android.content.Context;

import com.mivilin.joinme.common.api.CommonMedia;
import com.mivilin.mediaclientlibjava.IVideoCaptureListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CommonMedia.class, isInAndroidSdk = false)
public class ShadowCommonMedia {

    private static MediaService media() {
        return MeetingCore.get().media;
    }

    @Implementation protected void initMedia(Context context, CommonMedia videoChat) {}
    @Implementation protected void opMediaSetVideoCaptureListener(IVideoCaptureListener listener) { media().setCaptureListener(listener); }
    @Implementation protected void opMediaSetLocalFrameListener() { media().listDevices(); }
    @Implementation protected void opMediaSetRemoteFrameListener() {}
    @Implementation protected void opMediaSetCaptureDevice(String deviceName, int deviceIndex) { media().setCaptureDevice(deviceName); }
    @Implementation protected void opMediaRefreshDeviceList() { media().listDevices(); }
    @Implementation protected void opMediaConnectAsSender() { media().connectAsSender(); }
    @Implementation protected void opMediaDisconnectAsSender() { media().disconnectAsSender(); }
    @Implementation protected void opMediaPauseSendingAndReceiving(boolean paused) { media().pause(paused); }
    @Implementation protected void opMediaStartLocalStreamRendering() { media().localRendering = true; }
    @Implementation protected void opMediaStopLocalStreamRendering() { media().localRendering = false; }
}

// Stand-in for the native media client (library MediaClientLib) behind
// com.mivilin.joinme.common.api.CommonMedia: a Robolectric shadow. No media stream runs yet, so the ops
// are accepted and do nothing; the video jobs give them their work.
package com.mivilin.joinme.nativecore;

import android.content.Context;

import com.mivilin.joinme.common.api.CommonMedia;
import com.mivilin.mediaclientlibjava.IVideoCaptureListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CommonMedia.class, isInAndroidSdk = false)
public class ShadowCommonMedia {

    @Implementation protected void initMedia(Context context, CommonMedia videoChat) {}
    @Implementation protected void opMediaSetVideoCaptureListener(IVideoCaptureListener listener) {}
    @Implementation protected void opMediaSetLocalFrameListener() {}
    @Implementation protected void opMediaSetRemoteFrameListener() {}
    @Implementation protected void opMediaSetCaptureDevice(String deviceName, int deviceIndex) {}
    @Implementation protected void opMediaRefreshDeviceList() {}
    @Implementation protected void opMediaConnectAsSender() {}
    @Implementation protected void opMediaDisconnectAsSender() {}
    @Implementation protected void opMediaPauseSendingAndReceiving(boolean paused) {}
    @Implementation protected void opMediaStartLocalStreamRendering() {}
    @Implementation protected void opMediaStopLocalStreamRendering() {}
}

/*
 * Registers itself with the native VoIP layer when constructed; the other methods are native calls
 * for audio level events, volume, muting, connecting and disconnecting.
 */
package com.mivilin.joinme.common.api;

public class CommonVoIP {
    public CommonVoIP() {
        initVoIP(this);
    }

    private native void initVoIP(CommonVoIP voip);

    public native void opVoIPEnableAudioLevelEvents(boolean b);

    public native void opVoIPSetSpeakerVolume(float val);

    public native void opVoIPSetMicrophoneVolume(float val);

    public native void opVoIPMute(boolean val);

    public native void opVoIPMuteSession(boolean muted);

    public native void opVoIPConnect();

    public native void opVoIPDisconnect();
}

// Stand-in for the core's native VoIP ops (library "common") behind com.mivilin.joinme.common.api.CommonVoIP:
// a Robolectric shadow. No call runs yet, so the ops are accepted and do nothing; the audio jobs give them
// their work.
package com.mivilin.joinme.nativecore;

import com.mivilin.joinme.common.api.CommonVoIP;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CommonVoIP.class, isInAndroidSdk = false)
public class ShadowCommonVoIP {

    @Implementation protected void initVoIP(CommonVoIP voip) {}
    @Implementation protected void opVoIPEnableAudioLevelEvents(boolean b) {}
    @Implementation protected void opVoIPSetSpeakerVolume(float val) {}
    @Implementation protected void opVoIPSetMicrophoneVolume(float val) {}
    @Implementation protected void opVoIPMute(boolean val) {}
    @Implementation protected void opVoIPMuteSession(boolean muted) {}
    @Implementation protected void opVoIPConnect() {}
    @Implementation protected void opVoIPDisconnect() {}
}

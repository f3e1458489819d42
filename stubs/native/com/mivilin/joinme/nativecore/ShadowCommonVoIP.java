// Stand-in for the core's native VoIP ops (library "common") behind com.mivilin.joinme.common.api.CommonVoIP:
// a Robolectric shadow that hands the call, its mutes and volumes to MediaService.
package com.mivilin.joinme.nativecore;

import com.mivilin.joinme.common.api.CommonVoIP;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CommonVoIP.class, isInAndroidSdk = false)
public class ShadowCommonVoIP {

    private static MediaService media() {
        return MeetingCore.get().media;
    }

    @Implementation protected void initVoIP(CommonVoIP voip) {}
    @Implementation protected void opVoIPEnableAudioLevelEvents(boolean b) { media().audioLevelEvents = b; }
    @Implementation protected void opVoIPSetSpeakerVolume(float val) { media().speakerVolume = val; }
    @Implementation protected void opVoIPSetMicrophoneVolume(float val) { media().micVolume = val; }
    @Implementation protected void opVoIPMute(boolean val) { media().micMuted = val; }
    @Implementation protected void opVoIPMuteSession(boolean muted) { media().sessionMuted = muted; }
    @Implementation protected void opVoIPConnect() { media().voipConnect(); }
    @Implementation protected void opVoIPDisconnect() { media().voipDisconnect(); }
}

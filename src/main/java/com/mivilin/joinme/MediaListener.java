package com.mivilin.joinme;

/**
 * Hears the speaker being muted or unmuted (CallAudioManager).
 */
public interface MediaListener {
    void onSpeakerMuteChanged();
}

package com.mivilin.joinme;

/**
 * The VoIP call's mutes (CallAudioManager).
 */
public interface VoipManager {
    boolean isInCall();

    void setMicMuted(boolean muted);

    void setSpeakerMuted(boolean muted);
}

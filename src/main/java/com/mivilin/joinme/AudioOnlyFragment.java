package com.mivilin.joinme;

/**
 * The audio-only actions of the fragment JoinMeActivity keeps under the tag "AudioOnlyFragment".
 */
public interface AudioOnlyFragment {
    void startAudioConference();

    void sendAudioOnlyInvitation();
}

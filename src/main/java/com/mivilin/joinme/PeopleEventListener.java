package com.mivilin.joinme;

/**
 * Hears the VoIP call state change (CallAudioManager): 0 connecting, 1 in call, 2 disconnecting,
 * 3 disconnected.
 */
public interface PeopleEventListener {
    void onCallStateChanged(int state);
}

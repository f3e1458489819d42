package com.mivilin.joinme;

/**
 * The VoIP call and its audio route (CallAudioManager), under the names the audio and video
 * screens use. States are 0 connecting, 1 in call, 2 disconnecting, 3 disconnected; routes 0
 * handheld, 1 speakerphone, 2 wired headset, 3 Bluetooth.
 */
public interface VoipController extends VoipManager {

    void connect();

    void disconnect();

    int getCallState();

    int getCurrentOutput();

    boolean isMicMuted();

    boolean isSpeakerMuted();

    boolean isSpeakerphoneOn();

    void turnOnSpeakerPhone();

    void turnOffSpeakerPhone();

    void addMuteListener(Callback listener);

    void removeMuteListener(Callback listener);

    default boolean isConnected() {
        return isInCall();
    }

    default int getState() {
        return getCallState();
    }

    default int getAudioRoute() {
        return getCurrentOutput();
    }

    default void enableSpeakerphone() {
        turnOnSpeakerPhone();
    }

    default void disableSpeakerphone() {
        turnOffSpeakerPhone();
    }

    default boolean isActive() {
        return isInCall();
    }

    default boolean isMuted() {
        return isMicMuted();
    }

    default void addListener(Callback listener) {
        addMuteListener(listener);
    }

    default void removeListener(Callback listener) {
        removeMuteListener(listener);
    }
}

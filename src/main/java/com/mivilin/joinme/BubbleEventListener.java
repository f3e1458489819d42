package com.mivilin.joinme;

/**
 * Hears the audio output change (CallAudioManager): 0 handheld, 1 speakerphone, 2 wired headset,
 * 3 Bluetooth.
 */
public interface BubbleEventListener {
    void onOutputChanged(int output);
}

package com.mivilin.joinme.util;

import android.content.Context;
import android.media.AudioManager;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.fragment.VoIPFragment;

/*
 * This class contains functions which involve In-Call Audio Output handling
 */
public class LMIAudioOutputHandler {
	/* 
	 * Callback function of Audio Output change detected.
	 */
	public static void changeAudioOutputReceiver(Context context, boolean makeSpeakerOff) {
		// The context must be a JoinMeFragmentActivity, or this cast throws ClassCastException.
		JoinMeFragmentActivity jmActivity = (JoinMeFragmentActivity)context;

        // Output is rerouted only while VoIP holds audio focus. Otherwise neither the route nor
        // the speaker button changes.
        if(jmActivity.getVoIPManager().hasAudioFocus()){
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The mode is set to in-communication before the speaker is toggled, matching
            // changeAudioOutput.
            audioManager.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(!makeSpeakerOff);
            refreshVoIPUI(context,audioManager);
        }
    }
	
	/* 
	 * Generic function to change Audio Output from anywhere in the code
	 */
	public static boolean changeAudioOutput(Context context, boolean isOn) {
		JoinMeFragmentActivity jmActivity = (JoinMeFragmentActivity)context;

        // Returns false without touching the audio system when VoIP lacks focus. True means the
        // route was requested.
        if(!jmActivity.getVoIPManager().hasAudioFocus()){
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(isOn);
        return true;
	}	
	
	/*
	 * Depending which Audio device is connected change Speaker button status
	 */
	private static void refreshVoIPUI(Context context, AudioManager audioManager){
		// The button is refreshed only when the fragment exists and is visible.
		VoIPFragment voIPFragment = VoIPFragment.find((JoinMeFragmentActivity)context);
		if(voIPFragment != null && voIPFragment.isVisible()){
			// Reads the state back from AudioManager rather than reusing the requested value, so
			// the button shows what the system reports.
			boolean isOn = audioManager.isSpeakerphoneOn();      
			voIPFragment.refreshUI(isOn);
		}
	}

    /*
     * Get Current state of Speakerphone
     */
	public static boolean isSpeakerphoneOn(JoinMeFragmentActivity jmActivity){
        AudioManager audioManager = (AudioManager) jmActivity.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isSpeakerphoneOn();
    }
}

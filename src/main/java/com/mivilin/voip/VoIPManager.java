/*
 * Keeps the connect and disconnect flags of a VoIP call, redraws the visible VoIP fragment when
 * either changes, and ties the call to Android audio focus. Entering the connecting state requests
 * voice-call focus, and any disconnect update abandons it. While the call runs, the focus listener
 * mutes the call and zeroes speaker volume on a permanent loss and restores them on a later gain,
 * using hasAudioFocus to tell a real regain from a repeated gain and isVoIPCallMuted to carry the
 * user's mute choice across. Other focus changes, such as transient losses, fall through the
 * switch untouched.
 */
package com.mivilin.voip;

import android.content.Context;
import android.media.AudioManager;

import com.mivilin.joinme.Config;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.fragment.VoIPFragment;
import com.mivilin.joinme.service.JoinMeService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoIPManager {
    
    public static final String TAG = "VoIPManager";
    
    private static final Logger log = LoggerFactory.getLogger(TAG);
    private boolean isVoIPConnecting = false;
    private boolean isVoIPDisconnecting = false;
    /**
     * Mute state the session had just before the last focus loss; it is false until a loss
     * happens, so a gain after a refused focus request leaves the call unmuted.
     */
    private boolean isVoIPCallMuted = false;
    private boolean hasAudioFocus = false;
    private JoinMeFragmentActivity mActivity;
    private AudioManager mAudioManager;
    
    public VoIPManager(JoinMeFragmentActivity activity){
        mActivity = activity;
        mAudioManager = (AudioManager)mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isVoIPConnecting() {
        return isVoIPConnecting;
    }
    
    public void setVoIPConnecting(boolean isVoIPConnecting) {
        this.isVoIPConnecting = isVoIPConnecting;
       
        VoIPFragment voIPFragment = VoIPFragment.find(mActivity);
        if (voIPFragment != null && voIPFragment.isVisible()) {
            voIPFragment.refreshConnectState();
        }
        
        // Only a true value requests focus; clearing the flag releases nothing, which is left to
        // setVoIPDisconnecting.
        if(isVoIPConnecting) {
            //Request audiofocus
            int result = mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
            
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                log.info("Audiofocus granted!");
                setAudioFocus(true);
            } else {
                log.info("Audiofocus isn't granted!");
                setAudioFocus(false);
            }
        }
    }
    
    public boolean isVoIPDisconnecting() {
        return isVoIPDisconnecting;
    }
    
    public void setVoIPDisconnecting(boolean isVoIPDisconnecting) {
        this.isVoIPDisconnecting = isVoIPDisconnecting;
        
        VoIPFragment voIPFragment = VoIPFragment.find(mActivity);
        if (voIPFragment != null && voIPFragment.isVisible()) {
            voIPFragment.refreshConnectState();
        }

        //Give up audiofocus
        mAudioManager.abandonAudioFocus(afChangeListener);
    }
    
    public boolean isVoIPEnabled() {
        // Both the Config flag and the current session must allow VoIP.
        return Config.isVoIPEnabled && JoinMeService.getSession().isVoIPEnabled();
    }
    
    @SuppressWarnings("deprecation")
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    log.info("AudioManager.AUDIOFOCUS_LOSS");
                    setAudioFocus(false);
                    audioFocusLoss();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    log.info("AudioManager.AUDIOFOCUS_GAIN");
                    // Trace: LOSS sets hasAudioFocus to false, so the next GAIN restores sound; a
                    // further GAIN while focus is held skips the restore and only sets the flag
                    // again.
                    if (!hasAudioFocus) {
                        audioFocusGain();
                    }
                    setAudioFocus(true);
                    break;
            }
        }
    };
    
    private void audioFocusLoss() {
        // Read before muting, otherwise the saved value would always be true and the next gain
        // could never unmute.
        isVoIPCallMuted = JoinMeService.getSession().isVoIPCallMuted();
        AppGlobals.getCommon().opVoIPMute(true);
        JoinMeService.getSession().setVoIPCallMuted(true);
        // Silences output as well as input; audioFocusGain sets the volume back to 1.
        AppGlobals.getCommon().opVoIPSetSpeakerVolume(0);
        VoIPFragment voIPFragment = VoIPFragment.find(mActivity);
        if (voIPFragment != null && voIPFragment.isVisible()) {
            voIPFragment.refreshMuteBtnState();
        }
    }
    
    private void audioFocusGain() {
        // Restores the mute state saved at the last loss. Called only when focus was not held
        // before the gain, so a gain after an ignored transient loss leaves the mute state alone.
        AppGlobals.getCommon().opVoIPMute(isVoIPCallMuted);
        JoinMeService.getSession().setVoIPCallMuted(isVoIPCallMuted);
        AppGlobals.getCommon().opVoIPSetSpeakerVolume(1);
        VoIPFragment voIPFragment = VoIPFragment.find(mActivity);
        if (voIPFragment != null && voIPFragment.isVisible()) {
            voIPFragment.refreshMuteBtnState();
        }
    }
    
    public boolean hasAudioFocus() {
        return hasAudioFocus;
    }
    
    private void setAudioFocus(boolean b) {
        hasAudioFocus = b;
    }
}

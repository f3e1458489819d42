/*
 * Runs the audio side of a VoIP call. It tracks a call state code, holds system audio focus, picks
 * the sound output (earpiece, speakerphone, wired headset or Bluetooth SCO) and pushes mic and
 * speaker levels to ICommon. The public calls connect, startCall, disconnect and endCall move the
 * state and set up or tear down focus, audio mode and SCO. While a call is set up, a broadcast
 * receiver reacts to headset and Bluetooth changes, and a focus listener mutes on focus loss and
 * restores on gain. Most routing and mute changes act only while isAudioRouteActive holds, and
 * changes are reported to four listener sets.
 */
package com.mivilin.joinme;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.ICommon;
import com.mivilin.joinme.common.generated.AudioState;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.ReceiverHelper;

import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallAudioManager implements VoipController {
    private static final Logger log = LoggerFactory.getLogger(CallAudioManager.class);

    private final Context context;
    private final ICommon common;
    private final CallController controller;
    private final AudioManager audioManager;
    /**
     * Not final because the constructor assigns it inside a try; it stays null when
     * getDefaultAdapter throws or finds no adapter, and each Bluetooth use checks it for null
     * first.
     */
    private BluetoothAdapter bluetoothAdapter;


    /**
     * The notify methods skip null entries, so a null listener added here is ignored when events
     * are sent.
     */
    private final Set<PeopleEventListener> stateListeners = DeviceUtils.newWeakSet();
    private final Set<Callback> muteListeners = DeviceUtils.newWeakSet();
    private final Set<MediaListener> speakerListeners = DeviceUtils.newWeakSet();
    private final Set<BubbleEventListener> outputListeners = DeviceUtils.newWeakSet();
    /**
     * Cached focus flag, set only from request results, the focus listener and resetCallState; the
     * system is never asked directly.
     */
    private boolean audioFocusHeld = false;
    // call states: 0 connecting, 1 in call, 2 disconnecting, 3 disconnected
    private int callState;
    private boolean micMuted = false;
    /**
     * True only when onAudioFocusLost did the muting, so regaining focus unmutes the mic only if
     * the user had not muted it.
     */
    private boolean muteMicOnFocusLoss = false;
    /**
     * Set from onAudioStateChanged and ORed with micMuted in updateCommonMicrophoneLevel.
     */
    private boolean sessionMuted = false;
    private boolean speakerMuted = false;
    private boolean muteSpeakerOnFocusLoss = false;
    /**
     * Last output code from computeOutput; starts as handheld.
     */
    private int currentOutput = 0;
    /**
     * True from duckSpeaker until duckRestoreRunnable runs; lowers the speaker to 0.8 unless it is
     * muted.
     */
    private boolean ducking = false;
    /**
     * new Handler() binds to the constructing thread's Looper, so the delayed duck restore and SCO
     * start run on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable duckRestoreRunnable = new Runnable() {
        @Override
        public void run() {
            ducking = false;
            if (hasAudioFocus()) {
                // Without focus only the flag is cleared; the next updateCommonSpeakerLevel call
                // picks up the full level.
                updateCommonSpeakerLevel();
            }
        }
    };
    /**
     * Set when an SCO start is requested and cleared by an SCO connected/disconnected broadcast or
     * a stop, so repeated requests don't start SCO twice.
     */
    private boolean bluetoothStarting = false;
    /**
     * True only after an SCO_AUDIO_STATE_CONNECTED broadcast; computeOutput uses it to report
     * Bluetooth.
     */
    private boolean bluetoothHeadsetOn = false;
    private final Runnable startBluetoothRunnable = new Runnable() {

        @Override
        public void run() {
            setBluetoothSco(true);
        }
    };
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log.debug("onReceive " + intent);

            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    log.debug("onReceive: Bluetooth ConnectionStateChanged");
                    // Only while routing is active; the SCO start is delayed by 1000 ms, and
                    // repeated posts are harmless because setBluetoothSco skips when SCO is on or
                    // starting.
                    if (isAudioRouteActive()) {
                        final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                        if (state == BluetoothProfile.STATE_CONNECTED) {
                            // start Bluetooth SCO after a delay
                            handler.postDelayed(startBluetoothRunnable, 1000);
                        }
                    }
                    break;
                case Intent.ACTION_HEADSET_PLUG:
                    log.debug("onReceive: Headset plug");
                    // The plug event also unmutes the speaker through setAudioEvent. On an unplug,
                    // with no headset left, applySpeakerPhoneDefault turns the speakerphone on,
                    // since lastRoute is now WIRED_HEADSET_PLUG.
                    setAudioEvent(AudioRouteEvent.WIRED_HEADSET_PLUG);
                    applySpeakerPhoneDefault();
                    updateAudioOutput();
                    break;
                case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
                    // A missing extra yields -1. That value, like any state other than connected
                    // or disconnected, leaves both flags unchanged.
                    final int status = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                    log.debug("ACTION_SCO_AUDIO_STATE_UPDATED status=" + status);
                    final boolean oldHeadset = bluetoothHeadsetOn;
                    if (status == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                        bluetoothHeadsetOn = true;
                        bluetoothStarting = false;
                    } else if (status == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                        bluetoothHeadsetOn = false;
                        bluetoothStarting = false;
                    }
                    // Acts only on a real change, so two connected broadcasts in a row reroute
                    // once.
                    if (bluetoothHeadsetOn != oldHeadset) {
                        setAudioEvent(AudioRouteEvent.BLUETOOTH_HEADSET_CONNECT);
                        applySpeakerPhoneDefault();
                        updateAudioOutput();
                    }
                    break;
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    // Briefly lowers the speaker to 0.8 for one second when the system reports
                    // audio becoming noisy.
                    duckSpeaker(1000);
                    break;
                // This action, like any unlisted one, is ignored.
                case "android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED":
                default:
                    break;
            }
        }
    };
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    log.info("AudioManager.AUDIOFOCUS_GAIN");
                    onAudioFocusGained();
                    break;
                // Duckable loss is only logged; the mic and speaker stay as they are.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    log.info("AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    log.info("AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
                    onAudioFocusLost();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    log.info("AudioManager.AUDIOFOCUS_LOSS");
                    onAudioFocusLost();
                    break;
            }
        }
    };
    private AudioRouteEvent lastRoute = AudioRouteEvent.NONE;

    public CallAudioManager(Context context, ICommon common, CallController controller) {
        this.context = context;
        this.common = common;
        this.controller = controller;
        // The audio service is taken from the application context, so the manager doesn't depend
        // on the given context's lifetime.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } catch (RuntimeException e) {
            log.warn("BluetoothAdapter.getDefaultAdapter failed", e);
        }
    }

    private boolean hasAudioFocus() {
        return audioFocusHeld;
    }

    private boolean isBluetoothHeadsetConnected() {
        // Checks the HEADSET profile connection, which can be true before SCO audio is up
        // (bluetoothHeadsetOn).
        return bluetoothAdapter != null &&
            bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    private boolean isWiredHeadsetConnected() {
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    @SuppressLint("WrongConstant")
    private void notifyStateChanged() {
        for (PeopleEventListener listener : stateListeners) {
            if (listener != null) {
                listener.onCallStateChanged(callState);
            }
        }
    }

    private void notifyMuteChanged() {
        for (Callback listener : muteListeners) {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void notifyOutputChanged() {
        for (BubbleEventListener listener : outputListeners) {
            if (listener != null) {
                listener.onOutputChanged(currentOutput);
            }
        }
    }

    private void notifySpeakerChanged() {
        for (MediaListener listener : speakerListeners) {
            if (listener != null) {
                listener.onSpeakerMuteChanged();
            }
        }
    }

    private void onAudioFocusGained() {
        // Focus must be marked first, because muteMicrophone and muteSpeaker do nothing without
        // focus.
        setHasAudioFocus(true);
        if (muteMicOnFocusLoss) {
            muteMicrophone(false);
            muteMicOnFocusLoss = false;
        }
        if (muteSpeakerOnFocusLoss) {
            muteSpeaker(false);
            muteSpeakerOnFocusLoss = false;
        }
    }

    private void onAudioFocusLost() {
        // Because focus is already cleared, the flags are set directly instead of through
        // muteMicrophone/muteSpeaker, which would refuse. Example: the mic was already user-muted,
        // so muteMicOnFocusLoss becomes false and a later gain leaves it muted.
        setHasAudioFocus(false);
        if (!isMicMuted()) {
            muteMicOnFocusLoss = true;
            log.debug("mute mic on focus loss");
            micMuted = true;
            applyMicMute();
        } else {
            muteMicOnFocusLoss = false;
        }
        if (!isSpeakerMuted()) {
            muteSpeakerOnFocusLoss = true;
            log.debug("mute speaker on focus loss");
            speakerMuted = true;
            applySpeakerMute();
        } else {
            muteSpeakerOnFocusLoss = false;
        }
    }

    private void registerHeadsetReceiver() {
        // Registered only in connect() after focus is granted; unregisterHeadsetReceiver removes
        // it.
        ReceiverHelper.registerActions(context, headsetReceiver,
            Intent.ACTION_HEADSET_PLUG, AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED,
            BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED,
            BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED,
            BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED,
            AudioManager.ACTION_AUDIO_BECOMING_NOISY
        );
    }

    private void requestAudioFocus() {
        log.info("requestAudioFocus");
        if (audioManager != null) {
            // Asks for permanent focus on the voice call stream; the cached flag becomes true only
            // when the request is granted, and stays as it was if there is no AudioManager.
            final int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
            setHasAudioFocus(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
    }

    private void abandonAudioFocus() {
        log.info("abandonAudioFocus");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
            setHasAudioFocus(false);
        }
    }

    private void setHasAudioFocus(boolean audioFocus) {
        if (audioFocusHeld != audioFocus) {
            log.debug("mHasAudioFocus=" + audioFocus);
            audioFocusHeld = audioFocus;
        }
    }

    private void setBluetoothSco(boolean on) {
        log.info("setBluetoothOn " + on);
        // The on branch starts SCO only if it is not on and no start is pending; the off branch
        // cancels any delayed start and then stops SCO unconditionally.
        if (bluetoothAdapter != null && audioManager != null) {
            try { // These calls may throw NullPointerException
                if (on) {
                    if (!audioManager.isBluetoothScoOn() && !bluetoothStarting) {
                        log.debug("starting bluetooth");
                        audioManager.startBluetoothSco();
                        audioManager.setBluetoothScoOn(true);
                        bluetoothStarting = true;
                    }
                } else {
                    log.debug("stopping bluetooth");
                    handler.removeCallbacks(startBluetoothRunnable);
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                    bluetoothStarting = false;
                }
            } catch (NullPointerException ex) {
                log.error(ex.getMessage());
            }
        }
    }

    private void applyMicMute() {
        updateCommonMicrophoneLevel();
        notifyMuteChanged();
    }

    private void applySpeakerMute() {
        updateCommonSpeakerLevel();
        notifySpeakerChanged();
    }

    private void unregisterHeadsetReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver isn't registered,
            // for example when connect() was denied focus; this is logged instead of propagating.
            context.unregisterReceiver(headsetReceiver);
        } catch (IllegalArgumentException | IllegalStateException ex) {
            log.error(ex.getMessage());
        }
    }

    private void updateCommonMicrophoneLevel() {
        // The mic is muted if either the user mute or the session mute is set.
        if (micMuted || sessionMuted) {
            common.opVoIPMute(true);
            log.debug("updateCommonMicrophoneLevel: mute mic");
        } else {
            log.debug("updateCommonMicrophoneLevel: unmute mic");
            common.opVoIPMute(false);
        }
    }

    private void muteMicrophone(boolean mute) {
        // Ignored without focus, and acts only on a real change, so listeners hear once per actual
        // mute toggle.
        if (hasAudioFocus()) {
            final boolean currentMute = isMicMuted();
            if (currentMute && !mute) {
                log.debug("unmute mic");
                micMuted = false;
                applyMicMute();
            } else if (!currentMute && mute) {
                log.debug("mute mic");
                micMuted = true;
                applyMicMute();
            }
        } else {
            log.debug("doMuteMicrophone invoked while no audio focus");
        }
    }

    private void updateCommonSpeakerLevel() {
        // Precedence: mute (0) beats ducking (0.8), which beats full volume (1.0).
        if (speakerMuted) {
            log.debug("updateCommonSpeakerLevel: mute speaker");
            common.opVoIPSetSpeakerVolume(0);
        } else if (ducking) {
            log.debug("updateCommonSpeakerLevel: duck speaker");
            common.opVoIPSetSpeakerVolume(0.8f);
        } else {
            log.debug("updateCommonSpeakerLevel: unmute speaker");
            common.opVoIPSetSpeakerVolume(1.0f);
        }
    }

    private void muteSpeaker(boolean mute) {
        if (hasAudioFocus()) {
            final boolean currentMute = isSpeakerMuted();
            if (currentMute && !mute) {
                log.debug("unmute speaker");
                speakerMuted = false;
                applySpeakerMute();
            } else if (!currentMute && mute) {
                log.debug("mute speaker");
                speakerMuted = true;
                applySpeakerMute();
            }
        } else {
            log.debug("muteSpeaker invoked while no audio focus");
        }
    }

    private void updateAudioOutput() {
        final int output = computeOutput();
        // When the output is unchanged nothing happens; a change ducks for one second, logs the
        // new output name to analytics, then notifies listeners with the new code.
        if (output != currentOutput) {
            log.debug("mCurrentOutput: " + currentOutput + " -> " + output);
            duckSpeaker(1000);
            AppGlobals.getAnalytics().logEventWithLabel("audio_output", "output_change", outputName(output));
            currentOutput = output;
            notifyOutputChanged();
        }
    }

    private void applySpeakerPhoneDefault() {
        if (isAudioRouteActive()) {
            final boolean wiredHeadset = isWiredHeadsetConnected();
            final boolean bluetoothHeadset = isBluetoothHeadsetConnected();
            log.debug("doSpeakerPhoneDefault wiredHeadset: " + wiredHeadset + " bluetoothHeadset: " + bluetoothHeadset);
            // Any headset forces the speakerphone off, which also requests SCO. Otherwise only
            // lastRoute SPEAKERPHONE_OFF keeps it off. Example: right after connect() lastRoute is
            // REQUEST_CONNECT, so with no headset the speakerphone turns on.
            if (wiredHeadset || bluetoothHeadset) {
                setSpeakerPhoneOff();
            } else {
                // the headsets aren't connected run with the last audio route
                if (lastRoute == AudioRouteEvent.SPEAKERPHONE_OFF) {
                    setSpeakerPhoneOff();
                } else {
                    setSpeakerPhoneOn();
                }
            }
        }
    }

    private void setCallState(int callState) {
        // Listeners are told only when the code actually changes.
        if (callState != this.callState) {
            this.callState = callState;
            notifyStateChanged();
        }
    }

    private void setSpeakerPhoneOff() {
        log.debug("doSpeakerPhoneOff");
        if (isAudioRouteActive()) {
            try {
                if (audioManager != null) {
                    // Speakerphone Off
                    audioManager.setSpeakerphoneOn(false);
                }
            } catch (SecurityException se) {
                log.error("doSpeakerPhoneOff: Failed to set the speakerPhone state", se);
            }
            // Also requests Bluetooth SCO; setBluetoothSco skips this when SCO is already on or
            // starting.
            setBluetoothSco(true);
            updateAudioOutput();
        }
    }

    private void setAudioEvent(AudioRouteEvent event) {
        // Every event is recorded as lastRoute, including MUTE_SPEAKER and UNMUTE_SPEAKER, which
        // count as "not off" in applySpeakerPhoneDefault. The four routing events also unmute the
        // speaker, which has no effect without focus.
        lastRoute = event;
        switch (event) {
            case BLUETOOTH_HEADSET_CONNECT:
            case WIRED_HEADSET_PLUG:
            case SPEAKERPHONE_ON:
            case SPEAKERPHONE_OFF:
                muteSpeaker(false);
        }
    }

    private void setSpeakerPhoneOn() {
        log.debug("doSpeakerPhoneOn");
        if (isAudioRouteActive()) {
            try {
                if (audioManager != null) {
                    // Speakerphone On
                    audioManager.setSpeakerphoneOn(true);
                }
            } catch (SecurityException se) {
                log.error("doSpeakerPhoneOn: Failed to set the speakerPhone state", se);
            }
            updateAudioOutput();
        }
    }

    // outputs: 0 handheld, 1 speakerphone, 2 wired headset, 3 bluetooth
    private int computeOutput() {
        // Order gives speakerphone priority over Bluetooth, and Bluetooth over wired. Example:
        // wired headset plugged and SCO connected with the speakerphone off gives 3.
        if (audioManager != null && audioManager.isSpeakerphoneOn()) {
            return 1;
        } else if (bluetoothHeadsetOn) {
            return 3;
        } else if (audioManager != null && audioManager.isWiredHeadsetOn()) {
            return 2;
        } else {
            return 0;
        }
    }

    public boolean isInCall() {
        return callState == 1;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public boolean isSessionMuted() {
        return sessionMuted;
    }

    public boolean isSpeakerMuted() {
        return speakerMuted;
    }

    public boolean isSpeakerphoneOn() {
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    public boolean isAudioRouteActive() {
        // True only with focus while connecting (0) or in call (1), so routing requests during
        // states 2 and 3 are ignored.
        return hasAudioFocus() &&
            (callState == 1 || callState == 0);
    }

    public void setMicMuted(boolean muteMicrophone) {
        muteMicrophone(muteMicrophone);
    }

    public void setSpeakerMuted(boolean muteSpeaker) {
        // The event is recorded before muting, so a mute call leaves lastRoute as MUTE_SPEAKER for
        // the next default routing.
        setAudioEvent(muteSpeaker ? AudioRouteEvent.MUTE_SPEAKER : AudioRouteEvent.UNMUTE_SPEAKER);
        muteSpeaker(muteSpeaker);
    }

    public boolean onAudioStateChanged(AudioState state) {
        // 255: no conversation type; 0: the session is not muted
        if (state.audioConversationType() == 255 || !isInCall()) {
            return false;
        }
        sessionMuted = state.audioConversationType() != 0;
        common.opVoIPMuteSession(sessionMuted);
        return true;
    }

    public void acquireAudioFocus() {
        // Only while in call and without focus. After a granted request, it also runs
        // onAudioFocusGained so that mutes from an earlier focus loss are undone.
        if (isInCall()) {
            if (!hasAudioFocus()) {
                requestAudioFocus();
                if (hasAudioFocus()) {
                    onAudioFocusGained();
                }
            }
        }
    }

    public void addStateListener(PeopleEventListener listener) {
        stateListeners.add(listener);
    }

    public void addMuteListener(Callback listener) {
        muteListeners.add(listener);
    }

    public void addOutputListener(BubbleEventListener listener) {
        outputListeners.add(listener);
    }

    public void addSpeakerListener(MediaListener listener) {
        speakerListeners.add(listener);
    }

    public void connect() {
        // Proceeds only from disconnected (3). If focus is denied, the state stays at connecting
        // with no receiver, mode change or VoIP connect. Focus must be held before
        // applySpeakerPhoneDefault, which checks isAudioRouteActive.
        if (callState == 3) {
            controller.onCallConnecting();
            log.info("disconnecting");
            setAudioEvent(AudioRouteEvent.REQUEST_CONNECT);
            setCallState(0);
            requestAudioFocus();
            if (hasAudioFocus()) {
                registerHeadsetReceiver();

                if (audioManager != null) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                common.opVoIPConnect();
                applySpeakerPhoneDefault();
                onAudioFocusGained();
                muteMicrophone(false);
                muteSpeaker(false);
            }
        }
    }

    public void disconnect() {
        // Proceeds only from in call (1), not from connecting. It leaves the state at
        // disconnecting; endCall moves it to 3.
        if (callState == 1) {
            controller.onCallDisconnecting();
            log.info("connecting");
            setCallState(2);


            common.opVoIPDisconnect();
            unregisterHeadsetReceiver();
            abandonAudioFocus();

            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            setBluetoothSco(false);
        }
    }

    public void resetCallState() {
        // Sets disconnected without notifying listeners, and drops the focus flag without
        // abandoning focus with the system.
        callState = 3;
        audioFocusHeld = false;
    }

    public void startCall() {
        // Moves to in call from any prior state.
        setCallState(1);
        controller.onCallStarted();
    }

    public void endCall() {
        // Notifies listeners of disconnected, then releases focus, restores normal mode and stops
        // SCO before telling the controller.
        setCallState(3);
        abandonAudioFocus();
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        setBluetoothSco(false);
        controller.onCallEnded();
    }

    public void turnOffSpeakerPhone() {
        log.debug("speakerPhoneOff");
        // The choice is recorded in lastRoute so that applySpeakerPhoneDefault keeps the
        // speakerphone off when no headset is connected.
        if (isAudioRouteActive()) {
            setAudioEvent(AudioRouteEvent.SPEAKERPHONE_OFF);
            setSpeakerPhoneOff();
        }
    }

    public void turnOnSpeakerPhone() {
        log.debug("speakerPhoneOn");
        // Recording SPEAKERPHONE_ON makes default routing turn the speakerphone on when no headset
        // is connected.
        if (isAudioRouteActive()) {
            setAudioEvent(AudioRouteEvent.SPEAKERPHONE_ON);
            setSpeakerPhoneOn();
        }
    }

    public void removeStateListener(PeopleEventListener listener) {
        stateListeners.remove(listener);
    }

    public void removeMuteListener(Callback listener) {
        muteListeners.remove(listener);
    }

    public void removeOutputListener(BubbleEventListener listener) {
        outputListeners.remove(listener);
    }

    public void removeSpeakerListener(MediaListener listener) {
        speakerListeners.remove(listener);
    }

    public void duckSpeaker(long duration) {
        // Ignored without focus. Each call restarts the timer; for example, calls 500 ms apart
        // with 1000 restore full volume 1000 ms after the second.
        if (hasAudioFocus()) {
            ducking = true;
            handler.removeCallbacks(duckRestoreRunnable);
            handler.postDelayed(duckRestoreRunnable, duration);
            updateCommonSpeakerLevel();
        }
    }

    public int getCallState() {
        return callState;
    }

    public int getCurrentOutput() {
        return currentOutput;
    }

    private String outputName(final int output) {
        // Codes outside 0–3 are logged as handheld.
        switch (output) {
            case 3:
                return "output_bluetooth";
            case 2:
                return "output_wired_headset";
            case 1:
                return "output_speakerphone";
            case 0:
            default:
                return "output_handheld";
        }
    }

    /**
     * Values kept in lastRoute; only SPEAKERPHONE_OFF changes the outcome of
     * applySpeakerPhoneDefault.
     */
    enum AudioRouteEvent {
        NONE, REQUEST_CONNECT, SPEAKERPHONE_OFF, SPEAKERPHONE_ON, WIRED_HEADSET_PLUG, BLUETOOTH_HEADSET_CONNECT, MUTE_SPEAKER, UNMUTE_SPEAKER
    }
}

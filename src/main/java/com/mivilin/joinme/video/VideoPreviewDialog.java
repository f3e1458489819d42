/*
 * Shows the user's own camera in a dialog with one button that starts or ends sending video, and
 * can join or leave the audio call along with it. While the dialog is started it listens to the
 * video controller. Camera and state callbacks refresh the button label and the audio row through
 * updateConnectionState, and a reconnecting broadcast does the same. Between onStart and onStop,
 * the session's video frame dispatcher is overridden so that frames feed a local queue drawn by
 * the preview view. connect and disconnect each record the controller state that should close the
 * dialog, and that target survives recreation through the saved instance state.
 */
package com.mivilin.joinme.video;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.mivilin.joinme.CallAudioManager;
import com.mivilin.joinme.ConferenceState;
import com.afollestad.materialdialogs.DialogAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.MeetingSession;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.ui.videostreamview.VideoStreamView;
import com.mivilin.joinme.util.ReceiverHelper;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.Locale;

import org.webrtc.VideoRenderer;

/**
 * dialog to let user see their camera and optionally start sharing it
 */
public class VideoPreviewDialog extends DialogFragment implements VideoStateListener {

    private static final Logger log = LoggerFactory.getLogger(VideoPreviewDialog.class);

    /**
     * Taken from the application in onCreate; every callback and button handler below reads state
     * through it, so they rely on onCreate having run first.
     */
    private VideoController videoManager;
    /**
     * Audio call that is joined or left together with video when the linked-audio preference is
     * on.
     */
    private CallAudioManager voipController;

    private VideoStreamView previewView;
    private View audioLayout;
    private TextView audioText;
    private SwitchCompat withAudioSwitch;
    private MaterialDialog dialog;
    private View connectButton;
    /**
     * Controller state at which onStateChanged closes the dialog: connect sets 6 and disconnect
     * sets 2. Until either runs it holds 0, so a reported state 0 also closes the dialog. It is
     * saved under DISMISS_STATE so a recreated dialog keeps the same target.
     */
    private int dismissState = 0;
    /**
     * Set in onResume; connect reports the time from here to the button press as a timing event.
     */
    private long resumeTime = 0;
    private ImageView cameraSwitch;

    /**
     * Reads the theme stored by newInstance, so the dialog must be created through newInstance for
     * the arguments bundle to exist.
     */
    private Theme getThemeArgument() {
        Bundle args = getArguments();
        return (Theme) args.getSerializable("THEME");
    }

    /**
     * Keeps the theme in the fragment arguments, which the fragment framework restores on
     * recreation, rather than in a field.
     */
    public static VideoPreviewDialog newInstance(Theme theme) {
        Bundle args = new Bundle();
        VideoPreviewDialog dialog = new VideoPreviewDialog();
        args.putSerializable("THEME", theme);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Adapts the dispatcher's listener interface to the preview queue: every frame is queued
     * whatever its streamId, so the preview shows whatever the dispatcher delivers while the
     * override is installed.
     */
    private static class FrameForwarder implements FrameListener {
        private final FrameQueue frames;

        FrameForwarder(FrameQueue frames) {
            this.frames = frames;
        }

        @Override
        public void onFrame(VideoRenderer.I420Frame frame, int streamId) {
            frames.queueFrame(frame);
        }
    }

    /**
     * Refreshes the button for the new camera, and resets mirroring from whether the front camera
     * is now selected.
     */
    @Override
    public void onCameraSelected(int id) {
        log.debug("onVideoConnectionStateChanged( " + id + ")");
        updateConnectionState();
        if (previewView != null) {
            previewView.setMirror(videoManager.isFrontCameraSelected());
        }
    }

    /**
     * Refreshes the controls first, then closes the dialog once the controller reaches the target
     * chosen by connect or disconnect. For example, after connect sets 6, a later report of state
     * 6 dismisses it.
     */
    @Override
    public void onStateChanged(int state) {
        log.debug("onVideoConnectionStateChanged(" + state + ")");
        updateConnectionState();
        if (videoManager.getState() == dismissState) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoManager = AppGlobals.requireApp().getVideoManager();
        voipController = AppGlobals.requireApp().getVoIPManager();
    }

    private VideoFrameQueue frameQueue;

    /**
     * Preview controls are allowed only when a session exists, VoIP is available, the conference
     * is not locked, audio is not blocked and the session is not reconnecting. With no session the
     * result is false.
     */
    private boolean isVideoPreviewAllowed() {
        boolean videoPreviewAllowed = false;
        MeetingSession meetingSession = AppGlobals.requireApp().getSession2();
        if (meetingSession != null) {
            ConferenceState confState = meetingSession.getConferenceState();
            videoPreviewAllowed = meetingSession.isVoIPAvailable()
                    && !confState.isLocked()
                    && !meetingSession.isAudioBlocked()
                    && !meetingSession.isReconnecting();
        }
        return videoPreviewAllowed;
    }

    private void connect() {
        log.info("connect");
        // Set before requestConnect, so a state change reported during the call already sees the new
        // target.
        dismissState = 6;
        videoManager.requestConnect();
        // The linked-audio preference is read after the video request. When it is on, the audio
        // call is joined only if none is active, so an existing call is left alone.
        boolean enableAudio = AppGlobals.getPreferences().getVoIPLinkedToVideo();
        if (enableAudio && !voipController.isInCall()) {
            voipController.connect();
        }
        // Records which variant was chosen, then the time since onResume; a press 4000 ms after
        // resume reports 4000.
        AppGlobals.getAnalytics().trackEvent("video_preview_dialog",
                enableAudio
                        ? "video_connect_with_audio"
                        : "video_connect_without_audio");
        AppGlobals.getAnalytics().trackTiming("video_preview_dialog",
                "video_preview_connect",
                null,
                System.currentTimeMillis() - resumeTime);
    }

    private void disconnect() {
        log.info("disconnect");
        // Target 2 is the state in which the button offers to connect, so the dialog closes once
        // the controller returns there.
        dismissState = 2;
        videoManager.requestDisconnect();
        // Mirrors connect: audio is left only when the preference links it to video and a call is
        // active.
        boolean enableAudio = AppGlobals.getPreferences().getVoIPLinkedToVideo();
        if (enableAudio && voipController.isInCall()) {
            voipController.disconnect();
        }
        AppGlobals.getAnalytics().trackEvent("video_preview_dialog",
                "video_disconnect");
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // Wraps the activity with the theme from the arguments, so both the inflated layout and
        // the dialog builder use it.
        Context context = ThemeUtils.wrapWithRole(getActivity(), getThemeArgument());

        // Restores the dismiss target saved in onSaveInstanceState, so a dialog recreated
        // mid-connect still closes at the intended state.
        if (savedInstanceState != null) {
            dismissState = savedInstanceState.getInt("DISMISS_STATE");
        }

        View content = LayoutInflater.from(context).inflate(R.layout.video_preview, null);
        // Not cancelable, so back presses and outside touches do not close the dialog.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(content, false)
                .cancelable(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            @SuppressLint("SwitchIntDef")
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The action follows the controller state at click time. In state 2 it starts
                // video; in state 6 it stops video and closes at once. Any other state is only
                // logged, and updateConnectionState enables the button only in states 2 and 6.
                int state = videoManager.getState();
                switch (state) {
                    case 2:
                        connect();
                        break;
                    case 6:
                        disconnect();
                        dismiss();
                        break;
                    default:
                        log.error(String.format(Locale.US, "Unknown VideoManager state when trying connect: %d", videoManager.getState()));
                }
            }
        });

        previewView = content.findViewById(R.id.self_video_preview);
        // Mirroring is set here and again on each camera selection.
        previewView.setMirror(videoManager.isFrontCameraSelected());

        audioLayout = content.findViewById(R.id.audio_layout);
        audioText = content.findViewById(R.id.with_audio_text);
        withAudioSwitch = content.findViewById(R.id.with_audio);
        // Toggling only stores the preference; it takes effect the next time connect or disconnect
        // reads it.
        withAudioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppGlobals.getPreferences().setVoIPLinkedToVideo(isChecked);
            }
        });

        dialog = builder.build();
        // The positive button view is kept so updateConnectionState can enable or disable it and
        // updateControls can read that flag.
        connectButton = dialog.getActionButton(DialogAction.POSITIVE);

        cameraSwitch = content.findViewById(R.id.camera_switch);
        // Both refreshes run as soon as the views exist, so the dialog opens with the right camera
        // control, button label and audio row.
        updateCameraSwitch();

        updateConnectionState();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().trackScreen("video_preview_dialog");
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("DISMISS_STATE", dismissState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Controller callbacks are received only while the dialog is started; onStop removes the
        // listener again.
        videoManager.addListener(this);
        videoManager.setVisible(true);

        MeetingSession session = AppGlobals.requireApp().getSession2();
        if (session != null) {
            // A fresh queue is made on every start and installed as the dispatcher override, so
            // dispatched frames feed this queue until onStop sets the override back to null.
            frameQueue = new VideoFrameQueue();
            session.getVideoFrameDispatcher().setOverride(new FrameForwarder(frameQueue));
            frameQueue.start();
            if (previewView != null) {
                previewView.setFrameQueue(frameQueue);
            }
        }

        // Reconnecting changes arrive as a broadcast rather than a listener callback, and each one
        // refreshes the button.
        AppGlobals.getBroadcastManager().registerReceiver(reconnectReceiver,
                ReceiverHelper.createIntentFilter("reconnectingChanged"));

        // Recomputes the camera switch on every start, not only when the dialog is created.
        updateCameraSwitch();
    }

    @Override
    public void onStop() {
        // Reverses onStart. The listener and visibility go first, then the queue is stopped and
        // dropped, the dispatcher override is cleared and the receiver is unregistered.
        videoManager.removeListener(this);
        videoManager.setVisible(false);
        if (frameQueue != null) {
            frameQueue.stop();
            frameQueue = null;
        }
        MeetingSession session = AppGlobals.requireApp().getSession2();
        if (session != null) {
            session.getVideoFrameDispatcher().setOverride(null);
        }

        AppGlobals.getBroadcastManager().unregisterReceiver(reconnectReceiver);
        super.onStop();
    }

    /**
     * The audio row needs views from onCreateDialog, so it is skipped until all four exist.
     */
    private void updateControls() {
        if (audioLayout != null && audioText != null && withAudioSwitch != null && connectButton != null) {
            // The row shows only when preview is allowed, video and audio agree on being
            // connected, and the connect button is enabled. Audio counts as connected for call
            // state 1 or 0. For example, video connected with audio in state 1 shows the row with
            // the disconnect-audio text, while video connected with audio in any other state hides
            // it.
            boolean enabled = isVideoPreviewAllowed();
            if (enabled) {
                int audioState = voipController.getCallState();
                boolean isConnected = audioState == 1 || voipController.getCallState() == 0;
                enabled = enabled && videoManager.isConnected() == isConnected;
                enabled = enabled && connectButton.isEnabled();
                audioLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
                withAudioSwitch.setEnabled(enabled);
                // The switch is re-synced from the stored preference on every refresh.
                withAudioSwitch.setChecked(AppGlobals.getPreferences().getVoIPLinkedToVideo());
                audioText.setText(getString(isConnected
                        ? R.string.VIDEO_DIALOG_DISCONNECT_AUDIO_TOO
                        : R.string.VIDEO_DIALOG_CONNECT_AUDIO_TOO));
            } else {
                audioLayout.setVisibility(View.GONE);
                withAudioSwitch.setEnabled(false);
                withAudioSwitch.setChecked(false);
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    private void updateConnectionState() {
        // Picks the button's label and enabled flag. Reconnecting disables it with a reconnecting
        // label. A selected camera of 0 or -1 disables it with the loading label. Otherwise the
        // controller state decides. With no session the label becomes 0, which skips the button
        // update below and leaves the button's earlier text and enabled state.
        boolean buttonEnabled = true;
        int additionalLabel = R.string.LOADING;

        MeetingSession session = AppGlobals.requireApp().getSession2();
        if (session != null) {
            if (session.isReconnecting()) {
                buttonEnabled = false;
                additionalLabel = R.string.COMMON_STATUS_MESSAGE_RECONNECTING;
            } else if (videoManager.getSelectedCamera() == 0 || videoManager.getSelectedCamera() == -1) {
                buttonEnabled = false;
            } else {
                // Only states 2 and 6 leave the button enabled. States 5 and 7 show progress
                // labels, and any other state keeps the loading label with the button disabled.
                switch (videoManager.getState()) {
                    case 2:
                        additionalLabel = R.string.COMMON_VOIP_CALL_BUTTON_IOS;
                        break;
                    case 5:
                        additionalLabel = R.string.COMMON_STATUS_MESSAGE_CONNECTING_IOS;
                        buttonEnabled = false;
                        break;
                    case 6:
                        additionalLabel = R.string.COMMON_END_CALL;
                        break;
                    case 7:
                        additionalLabel = R.string.COMMON_STATUS_MESSAGE_DISCONNECTING_BIG_WITH_DOTS;
                        buttonEnabled = false;
                        break;
                    default:
                        buttonEnabled = false;
                        break;
                }
            }
        } else {
            buttonEnabled = false;
            additionalLabel = 0;
        }

        if (additionalLabel != 0 && dialog != null && connectButton != null) {
            dialog.setActionButton(DialogAction.POSITIVE, additionalLabel);
            connectButton.setEnabled(buttonEnabled);
        }

        // Runs after the button update because updateControls reads connectButton.isEnabled().
        updateControls();
    }

    /**
     * Registered in onStart and unregistered in onStop; only the reconnectingChanged action is
     * acted on.
     */
    private final BroadcastReceiver reconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log.debug("onReceive: " + intent);
            switch (intent.getAction()) {
                case "reconnectingChanged":
                    updateConnectionState();
                    break;
            }
        }
    };

    /**
     * Hides the switch when there is only one camera. Otherwise each call installs a fresh click
     * listener that logs analytics and switches camera only while a session exists.
     */
    public void updateCameraSwitch() {
        if (cameraSwitch != null) {
            if (videoManager.hasMultipleCameras()) {
                cameraSwitch.setVisibility(View.VISIBLE);
                cameraSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppGlobals.getAnalytics().trackEvent("video_preview_dialog",
                                "switch_camera");
                        AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_VIDEO_PREVIEW_WINDOW_DEVICE_CHANGE);
                        MeetingSession meetingSession = AppGlobals.requireApp().getSession2();
                        if (meetingSession != null) {
                            videoManager.switchCamera();
                        }
                    }
                });
            } else {
                cameraSwitch.setVisibility(View.GONE);
            }
        }
    }

}

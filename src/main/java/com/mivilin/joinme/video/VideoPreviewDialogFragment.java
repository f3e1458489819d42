/*
 * Shows a live preview of the user's own camera in a themed dialog whose single positive button
 * connects or disconnects video, also connecting or disconnecting VoIP audio when the linked-audio
 * setting is on. onStart registers this fragment as a video listener, enables the preview and
 * feeds frames from the session's self video through a VideoFrameForwarder into a VideoFrameQueue
 * that the stream view draws; onStop undoes these steps. updateTitle recomputes the button label,
 * its enabled state and the audio controls on each video state change, mirror change and reconnect
 * broadcast. connect and disconnect record in dismissState the internal state at which the dialog
 * should close, and that value survives recreation through the saved instance state.
 */
package com.mivilin.joinme.video;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilin.joinme.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.VoipController;
import com.mivilin.joinme.audio.pstn.PstnAudioState;
import com.mivilin.joinme.session.Session;
import com.mivilin.joinme.ui.videostreamview.VideoStreamView;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.IntentFilters;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.Locale;

import org.webrtc.VideoRenderer;

/**
 * Dialog with a preview of our own camera.
 * Its button connects video (and audio if requested) or disconnects it, and the dialog
 * closes once the video connection reaches the requested state.
 */
public class VideoPreviewDialogFragment extends DialogFragment implements VideoConnectionListener {
    private static final Logger logger = LoggerFactory.getLogger(VideoPreviewDialogFragment.class);

    /**
     * Draws frames only after onStart has handed it a frame queue.
     */
    private VideoStreamView selfVideoView;

    // Views for audio-related controls.
    private View audioLayout;
    private TextView withAudioText;
    private SwitchCompat withAudioSwitch;

    private View positiveButton;
    private MaterialDialog dialog;

    private ImageView cameraSwitch;
    
    private VideoManager videoManager;
    private VoipController voipController;
    private VideoFrameQueue frameQueue;

    /**
     * Target internal video state; onVideoConnectionStateChanged2 closes the dialog once the
     * manager reaches it. connect sets 6 and disconnect sets 2.
     */
    private int dismissState = 0;

    /**
     * Wall-clock time of the last onResume; connect reports the time from it to the click, e.g.
     * resumed at 10000 and clicked at 12500 gives 2500 ms.
     */
    private long resumeTime = 0;

    /**
     * Registered in onStart and unregistered in onStop, so reconnect changes re-render the button
     * only while the dialog is started.
     */
    private final BroadcastReceiver reconnectReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            logger.trace("onReceive: " + intent);
            String action = intent.getAction();
            switch (action) {
                case "reconnectingChanged":
                    updateTitle();
                    break;
            }
        }
    };

    /**
     * The theme goes into the arguments so getUiTheme can read it after the system recreates the
     * fragment.
     */
    public static VideoPreviewDialogFragment newInstance(Theme theme) {
        Bundle args = new Bundle();
        VideoPreviewDialogFragment fragment = new VideoPreviewDialogFragment();
        args.putSerializable("THEME", theme);
        fragment.setArguments(args);
        return fragment;
    }

    private Theme getUiTheme() {
        return (Theme) getArguments().getSerializable("THEME");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending target state so a recreated dialog still closes when the connect or
        // disconnect it started completes.
        outState.putInt("DISMISS_STATE", dismissState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate because onCreateDialog, onStart and the button callback all use
        // them.
        videoManager = AppServices.appController().getVideoManager();
        voipController = AppServices.appController().getVoipController();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Context themedContext = ThemeUtils.createThemedContext(getActivity(), getUiTheme());

        if (savedInstanceState != null) {
            dismissState = savedInstanceState.getInt("DISMISS_STATE");
        }

        // Inflated without a parent because the dialog hosts it through customView.
        View contentView = LayoutInflater.from(themedContext).inflate(R.layout.video_preview, null);

        // autoDismiss(false) keeps the dialog open after a click; it closes only through the
        // explicit dismiss calls here and in the state listener.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedContext)
                .customView(contentView, false)
                .autoDismiss(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override @SuppressLint("SwitchIntDef") //the switch won't handle all states, so we suppress the lint error.
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // State 2 starts a connect and leaves the dialog open until the state callback
                // sees 6; state 6 disconnects and closes at once instead of waiting for 2. Other
                // states only log an error.
                switch (videoManager.getInternalState()) {
                    case 2: // not connected
                        connect();
                        break;
                    case 6: // connected
                        disconnect();
                        dismiss();
                        break;
                    default:
                        logger.error(
                                String.format(
                                    Locale.US, "Unknown VideoManager state when trying connect: %d",
                                    videoManager.getInternalState()));
                }
            }
        });

        selfVideoView = (VideoStreamView) contentView.findViewById(R.id.self_video_preview);
        // Initial mirroring; onVideoMirrorChanged updates it later.
        selfVideoView.setMirror(videoManager.isMirrored());

        audioLayout = contentView.findViewById(R.id.audio_layout);
        withAudioText = (TextView) contentView.findViewById(R.id.with_audio_text);
        withAudioSwitch = (SwitchCompat) contentView.findViewById(R.id.with_audio);
        // The switch writes the setting directly, and connect and disconnect read it at click
        // time, so the last toggle wins.
        withAudioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppServices.settings().setVoIPLinkedToVideo(isChecked);
            }
        });

        dialog = builder.build();
        // Fetched after build because the button exists only then; updateTitle and
        // updateAudioControls do nothing with it while it is null.
        positiveButton = dialog.getActionButton(DialogAction.POSITIVE);

        cameraSwitch = (ImageView) contentView.findViewById(R.id.camera_switch);
        // onStart calls this again, so the icon's visibility follows canSwitchCamera each time the
        // dialog starts.
        setupCameraSwitch();

        // First render of the button label, before the dialog is shown.
        updateTitle();

        return dialog;
    }

    /**
     * Shows the icon only when the manager reports a switchable camera, otherwise removes it from
     * layout. A click is tracked in analytics and the feature tracker, but the camera switches
     * only while a session exists.
     */
    public void setupCameraSwitch() {
        if (cameraSwitch != null) {
            if (videoManager.canSwitchCamera()) {
                cameraSwitch.setVisibility(View.VISIBLE);
                cameraSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        AppServices.analytics().trackEvent("video_preview_dialog", "switch_camera");
                        AppServices.featureTracker().track(EFeatureTracking.FT_UI_VIDEO_PREVIEW_WINDOW_DEVICE_CHANGE);
                        Session session = AppServices.appController().getSession();
                        if (session != null) {
                            videoManager.switchCamera();
                        }
                    }
                });
            } else {
                cameraSwitch.setVisibility(View.GONE);
            }
        }
    }

    private void updateAudioControls() {
        //  Nothing to update until all views exist.
        if (audioLayout == null || withAudioText == null
                || withAudioSwitch == null || positiveButton == null) {
            return;
        }

        //  Just sets the audio controls visible if we can connect them.

        if (canLinkAudio()) {
            // VoIP states 0 and 1 both count as audio connected here.
            boolean isAudioConnected =
                    voipController.getState() == 1
                    || voipController.getState() == 0;
            // The row is offered only when video and audio match, e.g. both disconnected gives
            // "connect audio too", both connected gives "disconnect audio too"; video connected
            // with audio off hides it.
            boolean canProceed = videoManager.isConnected() == isAudioConnected;

            // Also hidden whenever the button is disabled, such as while connecting or
            // disconnecting, so this must run after updateTitle sets the button's enabled state.
            boolean isVisible = canProceed && positiveButton.isEnabled();

            audioLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);

            withAudioSwitch.setEnabled(isVisible);
            withAudioSwitch.setChecked(AppServices.settings().getVoIPLinkedToVideo());
            withAudioText.setText(getString(isAudioConnected
                        ? R.string.VIDEO_DIALOG_DISCONNECT_AUDIO_TOO
                        : R.string.VIDEO_DIALOG_CONNECT_AUDIO_TOO));

        } else {
            audioLayout.setVisibility(View.GONE);
            withAudioSwitch.setEnabled(false);
            withAudioSwitch.setChecked(false);
        }
    }

    /**
     * Audio can be linked only with a session where VoIP is available, PSTN audio is not
     * connected, audio is not locked and no reconnect is in progress.
     */
    private boolean canLinkAudio() {
        Session session = AppServices.appController().getSession();
        if (session == null) {
            return false;
        }
        PstnAudioState pstnAudioState = session.getPstnAudio();
        return session.isVoipAvailable()
                && !pstnAudioState.isConnected()
                && !session.isAudioLocked()
                && !session.isReconnecting();
    }

    @SuppressLint("SwitchIntDef") //the switch won't handle all states
    private void updateTitle() {
        // Defaults give a disabled button labelled LOADING, used when the support state is 0 or -1
        // or the internal state is not one of 2, 5, 6 or 7.
        int messageResId = R.string.LOADING;
        boolean enablePositiveButton = false;
        // Without a session the button text is left untouched.
        Session session = AppServices.appController().getSession();
        if (session != null) {
            if (session.isReconnecting()) {
                messageResId = R.string.COMMON_STATUS_MESSAGE_RECONNECTING;
            } else {
                // Only the states 2 and 6, which the click handler acts on, enable the button; 5
                // and 7 show progress text with the button disabled.
                if (videoManager.getSupportState() != 0
                        && videoManager.getSupportState() != -1) {
                    switch (videoManager.getInternalState()) {
                        case 2:
                            messageResId = R.string.COMMON_VOIP_CALL_BUTTON_IOS;
                            enablePositiveButton = true;
                            break;

                        case 6:
                            messageResId = R.string.COMMON_END_CALL;
                            enablePositiveButton = true;
                            break;

                        case 5:
                            messageResId = R.string.COMMON_STATUS_MESSAGE_CONNECTING_IOS;
                            break;

                        case 7:
                            messageResId = R.string.COMMON_STATUS_MESSAGE_DISCONNECTING_BIG_WITH_DOTS;
                            break;

                        default:
                            break;
                    }
                }
            }
        } else {
            // Zero skips the button update below while the audio controls still refresh.
            messageResId = 0;
        }
        if (messageResId != 0 && dialog != null && positiveButton != null) {
            dialog.setActionButton(DialogAction.POSITIVE, messageResId);
            positiveButton.setEnabled(enablePositiveButton);
        }
        updateAudioControls();
    }

    @Override public void onResume() {
        super.onResume();
        AppServices.analytics().trackScreen("video_preview_dialog");
        resumeTime = System.currentTimeMillis();
    }

    @Override public void onStart() {
        super.onStart();
        videoManager.addListener(this);
        videoManager.setPreviewEnabled(true);

        //setup video preview
        Session session = AppServices.appController().getSession();
        if (session != null) {
            frameQueue = new VideoFrameQueue();
            // The forwarder pushes each frame into the new queue and drops the rotation argument;
            // a fresh queue is built on every start.
            session.getSelfVideo().setFrameListener(new VideoPreviewDialogFragment.VideoFrameForwarder(frameQueue));
            frameQueue.start();
            if (selfVideoView != null) {
                // Skipped when the views are not built; the queue still runs and receives frames.
                selfVideoView.setFrameQueue(frameQueue);
            }
        }
        AppServices.broadcasts().register(reconnectReceiver, IntentFilters.of("reconnectingChanged"));
        setupCameraSwitch();
    }

    @Override public void onStop() {
        videoManager.removeListener(this);
        // Preview and listener are switched off before the queue stops, matching the order in
        // which onStart set them up.
        videoManager.setPreviewEnabled(false);
        if (frameQueue != null) {
            frameQueue.stop();
            frameQueue = null;
        }
        Session session = AppServices.appController().getSession();
        if (session != null) {
            // Clearing the listener stops the session from calling the forwarder, which holds the
            // queue that was just stopped.
            session.getSelfVideo().setFrameListener(null);
        }

        AppServices.broadcasts().unregister(reconnectReceiver);

        // super.onStop runs last, after all teardown.
        super.onStop();
    }

    private static class VideoFrameForwarder implements VideoFrameListener {
        private final FrameSink frameQueue;

        VideoFrameForwarder(FrameSink frameQueue) {
            this.frameQueue = frameQueue;
        }

        @Override public void onFrame(VideoRenderer.I420Frame frame, int rotation) {
            frameQueue.push(frame);
        }
    }

    private void connect() {
        logger.debug("connect");
        // Set before calling the manager so a state callback fired during connect already compares
        // against the new target.
        dismissState = 6;
        videoManager.connect();

        boolean withAudio = AppServices.settings().getVoIPLinkedToVideo();
        // VoIP is connected only when the setting links it and it is not connected yet; disconnect
        // mirrors this check.
        if (withAudio && !voipController.isConnected()) {
            voipController.connect();
        }

        AppServices.analytics().trackEvent("video_preview_dialog",
            withAudio ? "video_connect_with_audio" : "video_connect_without_audio"
        );
        // Time from the last resume to the connect click.
        AppServices.analytics().trackTiming(
            "video_preview_dialog",
            "video_preview_connect", null,
            System.currentTimeMillis() - resumeTime
        );
    }

    private void disconnect() {
        logger.debug("disconnect");
        dismissState = 2;
        videoManager.disconnect();

        boolean withAudio = AppServices.settings().getVoIPLinkedToVideo();
        if (withAudio && voipController.isConnected()) {
            voipController.disconnect();
        }

        AppServices.analytics().trackEvent("video_preview_dialog", "video_disconnect");
    }

    @Override public void onVideoConnectionStateChanged2(int state) {
        logger.trace("onVideoConnectionStateChanged(" + state + ")");
        updateTitle();
        // dismissState starts at 0, so before any connect or disconnect the dialog closes only if
        // the manager reports internal state 0.
        if (videoManager.getInternalState() == dismissState) {
            dismiss();
        }
    }

    @Override public void onVideoMirrorChanged(int state) {
        logger.trace("onVideoConnectionStateChanged( " + state + ")");
        updateTitle();
        if (selfVideoView != null) {
            selfVideoView.setMirror(videoManager.isMirrored());
        }
    }
    
}

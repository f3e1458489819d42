/*
 * Fragment that shows three floating buttons for video, audio and screen share during a meeting,
 * and keeps their visibility, enabled state, icon and tint in line with the session. updateFabs
 * works all of this out again from the app's current session, the video controller and the VoIP
 * manager. It runs when the view is created, in onStart, on every callback from those managers and
 * on five local broadcast actions. Listeners and the receiver are added in onStart and removed in
 * onStop; the managers themselves are fetched once in onCreate.
 */
package com.mivilin.joinme.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mivilin.joinme.BubbleEventListener;
import com.mivilin.joinme.Callback;
import com.mivilin.joinme.JoinMeActivity;
import com.mivilin.joinme.PeopleEventListener;
import com.mivilin.joinme.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.CallAudioManager;
import com.mivilin.joinme.MeetingSession;
import com.mivilin.joinme.ConstructorMarker;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.application.SessionState;
import com.mivilin.joinme.common.enums.ConferenceMode;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.dialog.DialogManager;
import com.mivilin.joinme.dialog.ModalDialogData;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.ReceiverHelper;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BottomOverlayFragment extends Fragment implements
        VideoStateListener,
        PeopleEventListener,
        Callback,
        BubbleEventListener
{
    public static final Companion companion = new Companion(null);
    private static final Logger logger = LoggerFactory.getLogger(BottomOverlayFragment.class);
    private VideoController videoManager;
    private CallAudioManager voIPManager;
    /**
     * Maps a view id to the view found under this fragment's root; it is filled by findViewCached
     * and emptied in onDestroyView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Only the five actions listed in the switch trigger a refresh; a null action or any other
     * action is ignored. The same five names are registered in onStart, so the default branch only
     * guards against other actions.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "reconnectingChanged":
                    case "viewerStateChanged":
                    case "audioStateChanged":
                    case "conferenceModeChanged":
                    case "exitingSessionChanged":
                        break;
                    default:
                        return;
                }
                refreshFromBroadcast(BottomOverlayFragment.this);
            }
        }
    };

    public BottomOverlayFragment()
    {
        super();
    }

    /**
     * Static bridge that lets the anonymous receiver trigger a refresh of the fragment that owns
     * it.
     */
    public static final void refreshFromBroadcast(BottomOverlayFragment fragment)
    {
        fragment.updateFabs();
    }

    /**
     * Despite its name, this asks the host activity to connect VoIP with the current theme. It
     * does nothing when the host is not a JoinMeActivity, including when getActivity returns null
     * because the fragment is detached.
     */
    private final void applyCurrentTheme()
    {
        FragmentActivity activity = getActivity();
        JoinMeActivity joinMeActivity;
        if (activity instanceof JoinMeActivity) {
            joinMeActivity = (JoinMeActivity)activity;
        } else {
            joinMeActivity = null;
        }

        if (joinMeActivity != null) {
            Theme theme = ThemeUtils.getCurrentTheme();
            joinMeActivity.connectVoIP(theme);
        }

    }

    /**
     * When a call is active, the audio button flips the mic mute state and logs mute or unmute.
     * When no call is active, a tap is instead treated as a request to connect VoIP.
     */
    private final void toggleMute()
    {
        if (this.voIPManager.isInCall()) {
            boolean mute = !this.voIPManager.isMicMuted();
            logger.info("mute " + mute);
            if (mute) {
                AppGlobals.getAnalytics().logEvent("bottom_overlay", "bottom_overlay_mute");
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PHONE_CLICK_VOIP_MUTE_ON);
            } else {
                AppGlobals.getAnalytics().logEvent("bottom_overlay", "bottom_overlay_unmute");
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PHONE_CLICK_VOIP_MUTE_OFF);
            }

            // Analytics are logged before the state changes, so the event names reflect the
            // requested state, not the previous one.
            this.voIPManager.setMicMuted(mute);
        } else {
            AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PHONE_CLICK_CONNECT);
            AppGlobals.getAnalytics().logEvent("bottom_overlay", "bottom_overlay_voip_connect");
            this.applyCurrentTheme();
        }

    }

    /**
     * Video button handler; the host activity may be null, in which case only tracking and
     * analytics happen.
     */
    private static final void onVideoClicked(BottomOverlayFragment fragment, View view)
    {
        FragmentActivity activity = fragment.getActivity();
        JoinMeActivity joinMeActivity;
        if (activity instanceof JoinMeActivity) {
            joinMeActivity = (JoinMeActivity)activity;
        } else {
            joinMeActivity = null;
        }

        AppController app = AppGlobals.getApp();
        MeetingSession session;
        // In video-lite sessions the tap never opens the preview. An active lite session shows an
        // error; otherwise showSessionFeatureWarning is called.
        if (app != null && (session = app.getSession2()) != null && session.isVideoLite()) {
            AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_VIDEO_BUBBLEBAR_ITEM_TAPPED_WITH_LITE);
            AppGlobals.getAnalytics().logEvent("bottom_overlay", "bottom_overlay_video_lite");
            // App and session are read again here rather than reusing the outer values, so the
            // active check sees whatever session is current at this point.
            AppController currentApp = AppGlobals.getApp();
            MeetingSession currentSession;
            if (currentApp != null && (currentSession = currentApp.getSession2()) != null && currentSession.isVideoLiteActive()) {
                if (joinMeActivity != null) {
                    joinMeActivity.showLiteFeatureWarning();
                }
            } else if (joinMeActivity != null) {
                joinMeActivity.showSessionFeatureWarning();
            }
        } else {
            AppGlobals.getAnalytics().logEvent("bottom_overlay", "bottom_overlay_video");
            if (joinMeActivity != null) {
                Theme theme = ThemeUtils.getCurrentTheme();
                joinMeActivity.showVideoPreview(theme);
            }
        }

    }

    private static final void onAudioClicked(BottomOverlayFragment fragment, View view)
    {
        fragment.toggleMute();
    }

    /**
     * Screen share button handler: it records the tap and then defers to startScreenShare for the
     * version check.
     */
    private static final void onScreenShareClicked(BottomOverlayFragment fragment, View view)
    {
        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_SHARE_AREA_CLICK_BUTTON);
        AppGlobals.getAnalytics().logEvent("bottom_overlay", "bottom_overlay_screen_share");
        fragment.startScreenShare();
    }

    /**
     * Screen share is unsupported before Lollipop, so a NOT_SUPPORTED modal is queued instead. On
     * later versions the host activity's permission flow is reset, which is where sharing
     * continues.
     */
    private final void startScreenShare()
    {
        if (!DeviceUtils.isLollipopOrLater()) {
            DialogManager dialogManager = AppGlobals.getDialogManager();
            if (dialogManager != null) {
                dialogManager.addDialog(new ModalDialogData(ModalDialogData.DialogType.NOT_SUPPORTED));
            }
        } else {
            FragmentActivity activity = this.getActivity();
            JoinMeActivity joinMeActivity;
            if (activity instanceof JoinMeActivity) {
                joinMeActivity = (JoinMeActivity)activity;
            } else {
                joinMeActivity = null;
            }

            if (joinMeActivity != null) {
                joinMeActivity.resetPermissionFlow();
            }
        }

    }

    /**
     * Works out visibility, enabled state and icon for all three buttons, then applies them. With
     * no app, no session or an exiting session, all three are hidden and disabled. Otherwise the
     * values are chosen per button, and a reconnecting or disconnected session then disables all
     * three while leaving their visibility unchanged.
     */
    private final void updateFabs()
    {
        AppController app = AppGlobals.getApp();
        // Default audio icon; it stays in place when a presenter has no connected call or a viewer
        // has not connected.
        int audioIcon = R.drawable.ic_speaker_disabled_white_24dp;
        boolean screenShareEnabled = true;
        MeetingSession session;
        boolean videoVisible;
        boolean videoEnabled;
        boolean videoFabOn;
        boolean audioVisible;
        boolean audioEnabled;
        boolean screenShareVisible;
        if (app != null && (session = app.getSession2()) != null && !session.isExiting()) {
            ConferenceMode mode = session.getConferenceMode();
            // Video is only offered from Jelly Bean MR2 on. On those versions a presenter sees the
            // button only in EveryoneCanTalkShareVideo mode, and a viewer only while PAUSED or
            // VIEWING.
            if (app.isJellyBeanMr2OrNewer()) {
                if (session.isPresenter()) {
                    videoVisible = mode == ConferenceMode.EveryoneCanTalkShareVideo;
                } else {
                    SessionState viewerState = app.getViewerState2();
                    videoVisible = viewerState == SessionState.PAUSED || viewerState == SessionState.VIEWING;
                }
                videoEnabled = true;
            } else {
                videoVisible = false;
                videoEnabled = false;
            }

            // The button shows as on only for video controller states 5 and 6; this decides both
            // its gray/red tint and its icon.
            videoFabOn = this.videoManager.getState() == 5 || this.videoManager.getState() == 6;
            int micIcon = R.drawable.ic_mic_disabled_white_24dp;
            // With audio-only PSTN enabled the audio button is hidden entirely.
            if (!app.getAudioOnlyPstn().isEnabled()) {
                // Call states 1 and 0 both count as connected for the icon choice below.
                boolean callConnected = this.voIPManager.getCallState() == 1 || this.voIPManager.getCallState() == 0;

                // A presenter always gets a visible, enabled audio button; it shows the mic icon
                // only when connected and unmuted. For example, connected and muted gives the
                // mic-disabled icon.
                if (session.isPresenter()) {
                    if (callConnected) {
                        if (!this.voIPManager.isMicMuted()) {
                            micIcon = R.drawable.ic_mic_white_24dp;
                        }
                        audioIcon = micIcon;
                    }
                    audioVisible = true;
                    audioEnabled = true;
                } else if (!callConnected) {
                    SessionState viewerState = app.getViewerState2();
                    audioVisible = viewerState == SessionState.PAUSED || viewerState == SessionState.VIEWING || viewerState == SessionState.WAITING_FOR_PRESENTER;
                    audioEnabled = true;
                } else if (this.voIPManager.isSessionMuted()) {
                    audioVisible = true;
                    audioIcon = R.drawable.ic_mic_disabled_white_24dp;
                    audioEnabled = false;
                } else {
                    if (!this.voIPManager.isMicMuted()) {
                        micIcon = R.drawable.ic_mic_white_24dp;
                    }
                    audioIcon = micIcon;
                    audioVisible = true;
                    audioEnabled = true;
                }
            } else {
                audioVisible = false;
                audioEnabled = false;
            }

            // Only presenters see screen share; screenShareEnabled keeps its default of true
            // unless the reconnect check below clears it.
            screenShareVisible = session.isPresenter();
            if (session.isReconnecting() || session.isDisconnected()) {
                screenShareEnabled = false;
                videoEnabled = false;
                audioEnabled = false;
            }
        } else {
            audioVisible = false;
            screenShareEnabled = false;
            videoVisible = false;
            videoEnabled = false;
            videoFabOn = false;
            audioEnabled = false;
            screenShareVisible = false;
        }

        int videoFab = ViewIds.videoFab;
        ((FloatingActionButton)this.findViewCached(videoFab)).setVisibility(videoVisible ? 0 : 8);
        int videoColor = videoFabOn ? R.color.fab_gray : R.color.fab_red;
        int videoIcon = videoFabOn ? R.drawable.ic_video_white_24dp : R.drawable.ic_video_disabled_white_24dp;
        ((FloatingActionButton)this.findViewCached(videoFab)).setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(((FloatingActionButton)this.findViewCached(videoFab)).getContext(), videoColor)));
        ((FloatingActionButton)this.findViewCached(videoFab)).setImageResource(videoIcon);
        ((FloatingActionButton)this.findViewCached(videoFab)).setEnabled(videoEnabled);
        logger.info("update videoButton visible=" + videoVisible + " enabled=" + videoEnabled + " on=" + videoFabOn);
        int audioFab = ViewIds.audioFab;
        ((FloatingActionButton)this.findViewCached(audioFab)).setVisibility(audioVisible ? 0 : 8);
        // Audio is tinted gray only when the icon is the unmuted mic. The speaker-disabled and
        // mic-disabled icons both get red.
        int audioColor = audioIcon == R.drawable.ic_mic_white_24dp ? R.color.fab_gray : R.color.fab_red;
        ((FloatingActionButton)this.findViewCached(audioFab)).setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(((FloatingActionButton)this.findViewCached(audioFab)).getContext(), audioColor)));
        ((FloatingActionButton)this.findViewCached(audioFab)).setImageResource(audioIcon);
        ((FloatingActionButton)this.findViewCached(audioFab)).setEnabled(audioEnabled);
        logger.info("update audioButton visible=" + audioVisible + " enabled=" + audioEnabled + " icon=" + audioIcon);
        int screenShareFab = ViewIds.screenShareFab;
        ((FloatingActionButton)this.findViewCached(screenShareFab)).setVisibility(screenShareVisible ? 0 : 8);
        ((FloatingActionButton)this.findViewCached(screenShareFab)).setEnabled(screenShareEnabled);
        logger.info("update screenShareButton visible=" + screenShareVisible + " enabled=" + screenShareEnabled);
    }

    /**
     * This callback and those below simply recompute every button, since any manager event can
     * affect more than one of them.
     */
    @Override
    public void onCallStateChanged(int state) {
        this.updateFabs();
    }

    @Override
    public void onComplete() {
        this.updateFabs();
    }

    @Override
    public void onStateChanged(int state) {
        this.updateFabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both managers are cached for the fragment's lifetime. requireApp is used here, unlike
        // the null-tolerant getApp elsewhere, and updateFabs relies on these fields already being
        // set when onViewCreated runs.
        this.videoManager = AppGlobals.requireApp().getVideoManager();
        this.voIPManager = AppGlobals.requireApp().getVoIPManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_overlay, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered with the same five actions the receiver switch accepts; it is unregistered in
        // onStop to keep the pairing balanced.
        AppGlobals.getBroadcastManager().registerReceiver(this.messageReceiver, ReceiverHelper.createIntentFilter("reconnectingChanged", "viewerStateChanged", "audioStateChanged", "exitingSessionChanged", "conferenceModeChanged"));
        // The fragment registers as state, mute and output listener; onStop removes exactly these
        // four registrations.
        this.voIPManager.addStateListener(this);
        this.voIPManager.addMuteListener(this);
        this.voIPManager.addOutputListener(this);
        this.videoManager.addListener(this);
        // Refreshes once on start to pick up any state that changed while the fragment was stopped
        // and not listening.
        this.updateFabs();
    }

    @Override
    public void onStop() {
        AppGlobals.getBroadcastManager().unregisterReceiver(this.messageReceiver);
        this.voIPManager.removeStateListener(this);
        this.voIPManager.removeMuteListener(this);
        this.voIPManager.removeOutputListener(this);
        this.videoManager.removeListener(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured so each click lambda can pass the fragment to the static handlers.
        BottomOverlayFragment fragment = this;
        ((FloatingActionButton)(this.findViewCached(ViewIds.videoFab))).setOnClickListener(clicked -> onVideoClicked(fragment, clicked));
        ((FloatingActionButton)(this.findViewCached(ViewIds.audioFab))).setOnClickListener(clicked -> onAudioClicked(fragment, clicked));
        ((FloatingActionButton)(this.findViewCached(ViewIds.screenShareFab))).setOnClickListener(clicked -> onScreenShareClicked(fragment, clicked));
        // Sets the initial button state as soon as the views exist, before onStart runs.
        this.updateFabs();
    }

    @Override
    public void onOutputChanged(int newBehavior) {
        this.updateFabs();
    }

    @Override
    public void onCameraSelected(int status) {
        this.updateFabs();
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Looks the id up under the fragment's root view and caches the view once found. If there is
     * no view yet or the id is missing, it returns null without caching, so the next call tries
     * the lookup again.
     */
    public View findViewCached(int resId) {
        View cached = this.viewCache.get(resId);
        if (cached == null) {
            View root = this.getView();
            if (root != null) {
                View found = root.findViewById(resId);
                if (found != null) {
                    this.viewCache.put(resId, found);
                    cached = found;
                }
            }
        }

        return cached;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here stops the cache from handing back views from a destroyed hierarchy when
        // the view is created again.
        this.clearViewCache();
    }

    /**
     * Empty holder with no members beyond its constructors; the public constructor ignores its
     * argument and delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }
        public Companion(ConstructorMarker constructorMarker) {
            this();
        }
    }


}

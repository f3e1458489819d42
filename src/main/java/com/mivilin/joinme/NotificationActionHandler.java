/*
 * Maps the action string of a tapped meeting notification to the matching operation. The
 * operations are locking, inviting, muting the microphone or speaker, recording, presenter-role
 * requests and switch answers, cancelling a background upload, and admitting or refusing a
 * knocking peer. Each recognised action logs a session-tracking event (cancelFileUpload excepted)
 * and an analytics event. It then calls into the AppController, the VoipManager, the current
 * MeetingSession or AppGlobals.getCommon(). The boolean result tells the caller whether the intent
 * was consumed. Every recognised action returns true, even when a guard such as no call, no
 * session or an invalid peer id turned it into a no-op.
 */
package com.mivilin.joinme;

import android.content.Intent;
import android.text.TextUtils;

import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.util.IntentUtils;
import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

public class NotificationActionHandler implements IntentActionHandler {
    private static final Logger LOG = LoggerFactory.getLogger(NotificationActionHandler.class);

    @Override
    public boolean handleAction(AppController appController, Intent intent) {
        // A null intent, then a null controller or empty action, return false before anything is
        // recorded.
        if (intent == null) {
            return false;
        }

        final String action = intent.getAction();

        if (appController == null || TextUtils.isEmpty(action)) {
            return false;
        }
        // Counted as user interaction for every non-empty action, even one that reaches the
        // default branch and returns false.
        appController.getTelemetry().onUserInteraction();

        // Fetched for every action but read only by the four microphone and speaker cases.
        VoipManager audio = appController.getVoIPManager();

        switch (action) {
            // Lock and unlock send the same tracking event and differ only in the analytics label
            // and the lockSession flag.
            case "lockMeeting": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_MOUSE_CLICK_RECORDING_START);
                AppGlobals.getAnalytics().logEvent("headsup_notification_2", "lock", "from_notification");
                appController.lockSession(true);
                return true;
            }
            case "unlockMeeting": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_MOUSE_CLICK_RECORDING_START);
                AppGlobals.getAnalytics().logEvent("headsup_notification_2", "unlock", "from_notification");
                appController.lockSession(false);
                return true;
            }
            case "inviteParticipants": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PEOPLE_CLICK_INVITE);
                AppGlobals.getAnalytics().logEvent("headsup_notification_2", "invite", "from_notification");
                // Open dialogs are closed before the share flow starts.
                appController.sendCloseDialogs();
                appController.shareInvitation();
                return true;
            }
            case "muteMicrophone": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PHONE_VOIP_MUTE_MYSELF);
                AppGlobals.getAnalytics().logEvent("headsup_notification_2", "mute_me", "from_notification");
                // Outside a call the change is skipped, yet the action still returns true.
                if (audio.isInCall()) {
                    audio.setMicMuted(true);
                }
                return true;
            }
            case "unmuteMicrophone": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PHONE_UNMUTE);
                AppGlobals.getAnalytics().logEvent("headsup_notification_2", "unmute_me", "from_notification");
                if (audio.isInCall()) {
                    audio.setMicMuted(false);
                }
                return true;
            }
            case "muteSpeaker": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PHONE_CLICK_VOIP_MUTE_ON);
                AppGlobals.getAnalytics().logEvent("headsup_notification_2", "voip_speaker_mute", "from_notification");
                if (audio.isInCall()) {
                    audio.setSpeakerMuted(true);
                }
                return true;
            }
            case "unmuteSpeaker": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PHONE_CLICK_VOIP_MUTE_OFF);
                AppGlobals.getAnalytics().logEvent("headsup_notification_2", "voip_speaker_unmute", "from_notification");
                if (audio.isInCall()) {
                    audio.setSpeakerMuted(false);
                }
                return true;
            }
            case "recordingOn": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_MOUSE_CLICK_RECORDING_START);
                AppGlobals.getAnalytics().logEvent("headsup_notification_2", "recording_start", "from_notification");
                // Starting goes through the controller, while stopping below calls
                // AppGlobals.getCommon() directly.
                appController.startRecording();
                return true;
            }
            case "recordingOff": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_MOUSE_CLICK_RECORDING_STOP);
                AppGlobals.getAnalytics().logEvent("headsup_notification_2", "recording_stop", "from_notification");
                AppGlobals.getCommon().opRecordingStop();
                return true;
            }
            case "requestPresenterRole": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_MOUSE_CLICK_REQUEST_PRESENTER);
                AppGlobals.getAnalytics().logEvent("headsup_notification_2", "request_presenter_role", "from_notification");
                // Sends the request using the current presenter's peer id from the session's peer
                // list; with no session or no presenter nothing is sent.
                MeetingSession session = appController.getSession2();
                if (session != null) {
                    SPeer presenterPeer = session.getPeers().getPresenter();
                    if (presenterPeer != null) {
                        session.getPresenterRole().requestPresenterRole(presenterPeer.getPeerId());
                    }
                }
                return true;
            }
            case "reclaimPresenterRole": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_MOUSE_CLICK_RECLAIM_PRESENTER);
                AppGlobals.getAnalytics().logEvent("headsup_notification_2", "reclaim_presenter_role", "from_notification");
                MeetingSession session = appController.getSession2();
                if (session != null) {
                    // Without a session nothing happens, and the action is still reported as
                    // handled.
                    session.getPresenterRole().reclaimPresenterRole();
                }
                return true;
            }
            // Allow and deny answer the same switch request with the peer id from the intent; only
            // the boolean differs.
            case "presenterSwitchAllow": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_SYSTEM_NOTIF_PRESENTER_SWITCH_ALLOW);
                AppGlobals.getAnalytics().logEvent("request_presenter_switch_dialog", "request_presenter_switch_allow", "from_notification");
                MeetingSession session = appController.getSession2();
                // The peer id is read from the intent's data URI, and -1 means none could be
                // extracted, in which case only a warning is logged.
                final int peerId = IntentUtils.extractPeerId(intent.getData());
                if (session != null && peerId != -1) {
                    session.getPresenterRole().respondToSwitchRequest(peerId, true);
                } else {
                    LOG.warn("onStartCommand: Received invalid peerID for: " + action);
                }
                return true;
            }
            case "presenterSwitchDeny": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_SYSTEM_NOTIF_PRESENTER_SWITCH_DENY);
                AppGlobals.getAnalytics().logEvent("request_presenter_switch_dialog", "request_presenter_switch_deny", "from_notification");
                MeetingSession session = appController.getSession2();
                final int peerId = IntentUtils.extractPeerId(intent.getData());
                if (session != null && peerId != -1) {
                    session.getPresenterRole().respondToSwitchRequest(peerId, false);
                } else {
                    LOG.warn("onStartCommand: Received invalid peerID for: " + action);
                }
                return true;
            }
            // Cancel for personal background file upload
            case "cancelFileUpload": {
                // Only an analytics action is logged here, with no session-tracking event.
                AppGlobals.getAnalytics().logAction("personal_bg_sheet_dialog", "cancel_bg_upload");
                AppGlobals.getCommon().opSetPersonalBackgroundCancel();
                return true;
            }

            // knocking: peer asks to enter session
            case "knockingPeerEnterAllow": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_SYSTEM_NOTIF_KNOCKING_PEER_ENTER_ALLOW);
                AppGlobals.getAnalytics().logEvent("presenter", "knocking_allow", "from_notification");
                // Admitting or refusing a knocking peer needs a valid peer id but no current
                // session, and is handed to the controller.
                final int peerId = IntentUtils.extractPeerId(intent.getData());
                if (peerId != -1) {
                    appController.onPeerEnterSession(peerId, true);
                } else {
                    LOG.warn("onStartCommand: Received invalid peerID for: " + action);
                }
                return true;
            }
            // knocking: peer asks to enter session
            case "knockingPeerEnterDeny": {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_SYSTEM_NOTIF_KNOCKING_PEER_ENTER_DENY);
                AppGlobals.getAnalytics().logEvent("presenter", "knocking_deny", "from_notification");
                final int peerId = IntentUtils.extractPeerId(intent.getData());
                if (peerId != -1) {
                    appController.onPeerEnterSession(peerId, false);
                } else {
                    LOG.warn("onStartCommand: Received invalid peerID for: " + action);
                }
                return true;
            }
            // Unrecognised actions return false, marking the intent as not handled here.
            default: {
                return false;
            }
        }
    }
}

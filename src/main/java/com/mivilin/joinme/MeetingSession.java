/*
 * Holds one meeting's live state and the objects that serve it, all built once in the constructor
 * and handed out by getters under several names. Lock, pause, reconnecting, recording and ending
 * flags change through setters, each of which stores the value and then sends a named broadcast,
 * so receivers that read back see the new value. Role questions go through the self peer in the
 * PeerList, feature questions through the session's feature map, and some audio questions through
 * the dial-in line. Annotations and the three screen renderers share one RenderTarget, so they all
 * draw onto the same surface.
 */
package com.mivilin.joinme;

import android.net.Uri;

import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.bubbles.BubblePresenter;
import com.mivilin.joinme.chat.ChatManager;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.common.SSession;
import com.mivilin.joinme.common.annotations.Annotations;
import com.mivilin.joinme.common.api.CommonSharedScreen;
import com.mivilin.joinme.common.enums.ConferenceMode;
import com.mivilin.joinme.common.enums.ESessionType;
import com.mivilin.joinme.common.renderers.AnnotationRenderer;
import com.mivilin.joinme.common.renderers.CursorRenderer;
import com.mivilin.joinme.common.renderers.RenderTarget;
import com.mivilin.joinme.common.renderers.Renderers;
import com.mivilin.joinme.dialog.DialogManager;
import com.mivilin.joinme.session.Session;
import com.mivilin.joinme.video.FrameDispatcher;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The running meeting: its description from the core, its peers, chat, dial-in line, shared
 * screen and annotations, the presenter switch and knocking peers, and the state the core reports
 * (locked, paused, reconnecting, recording, over). AppController makes one per session.
 *
 * What the meeting offers comes from the session's feature set: FS_CHAT, FS_VOIP, FS_PSTN,
 * FS_VIDEO, FS_LOCK, FS_RECORDING and FS_PRESENTER_SWITCH; a feature that is missing is off.
 */
public class MeetingSession implements Session {

    private final BroadcastManager broadcastManager;
    private final EventDispatcher notifications;
    private final DialogManager dialogs;
    private final SSession sessionInfo;
    private final PeerList peers;
    private final PstnConferenceLine pstn;
    private final ChatManager chat;
    private final PresenterSwitcher presenterSwitcher;
    private final KnockingPeerManager knockingPeers;
    private final Annotations annotations;
    private final Renderers screen;
    private final BubblePresenter bubblePresenter;
    private final FrameDispatcher videoFrameDispatcher;

    /**
     * Starts in the mode where everyone may talk and share video; only setConferenceMode changes
     * it, and isMuteLocked reads it.
     */
    private ConferenceMode conferenceMode = ConferenceMode.EveryoneCanTalkShareVideo;
    private boolean locked;
    private boolean paused;
    private boolean reconnecting;
    private boolean meetingOver;
    /**
     * exiting and meetingOver are only ever set to true in this class, and isEnding combines them,
     * so once either is set the session stays ending for the life of this object.
     */
    private boolean exiting;
    private boolean recordingActive;
    private boolean recordingWithoutAudio;
    /**
     * Annotations start visible; setAnnotationAllowed is the only writer of this flag and of
     * annotationsLocalOnly.
     */
    private boolean annotationsVisible = true;
    private boolean annotationsLocalOnly;

    public MeetingSession(BroadcastManager broadcastManager, EventDispatcher notifications, DialogManager dialogs,
                          SSession sessionInfo, List<SPeer> peerList, PstnConferenceLine pstn, ChatManager chat) {
        this.broadcastManager = broadcastManager;
        this.notifications = notifications;
        this.dialogs = dialogs;
        this.sessionInfo = sessionInfo;
        // The switcher is built before the PeerList because the PeerList constructor already
        // reports the current presenter to it; built later, that constructor would get null and
        // fail.
        this.presenterSwitcher = new PresenterSwitcher(this, dialogs, notifications);
        this.peers = new PeerList(broadcastManager, notifications, peerList, presenterSwitcher);
        this.pstn = pstn;
        this.chat = chat;
        this.knockingPeers = new KnockingPeerManager(dialogs);
        // One RenderTarget is shared by the annotations and every renderer, so the shared screen,
        // the annotations and the cursor land on the same target.
        RenderTarget renderTarget = new RenderTarget();
        this.annotations = new Annotations(renderTarget);
        this.screen = new Renderers(renderTarget, new CommonSharedScreen(renderTarget),
                new AnnotationRenderer(annotations, renderTarget), new CursorRenderer(renderTarget));
        this.bubblePresenter = new BubblePresenter(this);
        this.videoFrameDispatcher = new FrameDispatcher(bubblePresenter);
        // Locked, paused and recording are seeded from the status flags sent with the session;
        // later changes arrive only through the setters below.
        this.locked = sessionInfo.getSessionStatus().contains(com.mivilin.joinme.common.enums.FSessionStatus.Locked);
        this.paused = sessionInfo.getSessionStatus().contains(com.mivilin.joinme.common.enums.FSessionStatus.Paused);
        this.recordingActive = sessionInfo.getSessionStatus().contains(com.mivilin.joinme.common.enums.FSessionStatus.Recording);
    }

    /**
     * A missing map, a missing key and a false value all count as off. Example: with a map holding
     * only FS_CHAT true, isChatEnabled is true and isVideoEnabled is false.
     */
    private boolean isFeatureEnabled(String feature) {
        Map<String, Boolean> features = sessionInfo.getFeatureSet();
        Boolean value = features != null ? features.get(feature) : null;
        return value != null && value;
    }

    // The parts of the session

    public SSession getSessionInfo() {
        return sessionInfo;
    }

    public ESessionType getSessionType() {
        return sessionInfo.getSessionDesc().getSessionType();
    }

    /**
     * Every getter in this part returns the same live instance held in a field, never a copy,
     * whichever name is used.
     */
    @Override
    public PeerList getPeers() {
        return peers;
    }

    public PeerList getPeerList() {
        return peers;
    }

    public PeerList getPeerManager() {
        return peers;
    }

    public ChatManager getChat() {
        return chat;
    }

    public ChatManager getChatManager() {
        return chat;
    }

    public PstnConferenceLine getPstn() {
        return pstn;
    }

    public ConferenceState getConferenceState() {
        return pstn;
    }

    public ConferenceState getConferenceInfo() {
        return pstn;
    }

    public PresenterSwitcher getPresenterSwitcher() {
        return presenterSwitcher;
    }

    public PresenterSwitcher getPresenterRole() {
        return presenterSwitcher;
    }

    public PresenterSwitcher getPresenterRoles() {
        return presenterSwitcher;
    }

    @Override
    public PresenterSwitcher getPresenterControl() {
        return presenterSwitcher;
    }

    @Override
    public PresenterSwitcher getPresenterManager() {
        return presenterSwitcher;
    }

    public PresenterSwitcher getPresenterRequest() {
        return presenterSwitcher;
    }

    public KnockingPeerManager getKnockingPeers() {
        return knockingPeers;
    }

    /** A participant, or one that knocks and is not among the participants yet. */
    public SPeer findPeerOrKnocker(int peerId) {
        // Participants are searched first, so a peer id found in both places gives the participant
        // entry.
        SPeer peer = peers.findPeer(peerId);
        return peer != null ? peer : knockingPeers.getKnockingPeer(peerId);
    }

    public Annotations getAnnotations() {
        return annotations;
    }

    public Renderers getScreen() {
        return screen;
    }

    public Renderers getScreenViewer() {
        return screen;
    }

    public Renderers getSessionComponents() {
        return screen;
    }

    public BubblePresenter getBubblePresenter() {
        return bubblePresenter;
    }

    public FrameDispatcher getVideoFrameDispatcher() {
        return videoFrameDispatcher;
    }

    public DialogManager getDialogs() {
        return dialogs;
    }

    // Roles

    private SPeer self() {
        // Null while the peer list holds no self peer; every role check below then answers false.
        return peers.getSelfPeer();
    }

    public boolean isPresenter() {
        SPeer self = self();
        return self != null && self.isPresenter();
    }

    /**
     * The self peer runs the meeting (admin).
     */
    public boolean isHost() {
        SPeer self = self();
        return self != null && self.isAdminPeer();
    }

    public boolean isOwner() {
        return isHost();
    }

    public boolean isOrganizer() {
        return isHost();
    }

    public boolean isModerator() {
        return isHost();
    }

    /**
     * Runs the meeting without presenting.
     */
    public boolean isCoHost() {
        // Example: an admin who presents gives false, an admin who does not gives true, and a
        // non-admin always gives false.
        return isHost() && !isPresenter();
    }

    // What the meeting offers

    public boolean isChatEnabled() {
        return isFeatureEnabled("FS_CHAT");
    }

    public boolean isChatAvailable() {
        return isChatEnabled();
    }

    @Override
    public boolean isVoipEnabled() {
        return isFeatureEnabled("FS_VOIP");
    }

    public boolean isAudioEnabled() {
        return isVoipEnabled();
    }

    @Override
    public boolean isPstnEnabled() {
        return isFeatureEnabled("FS_PSTN");
    }

    public boolean isVideoEnabled() {
        return isFeatureEnabled("FS_VIDEO");
    }

    public boolean isLockEnabled() {
        return isFeatureEnabled("FS_LOCK");
    }

    public boolean isRecordingEnabled() {
        return isFeatureEnabled("FS_RECORDING");
    }

    public boolean isPresenterSwitchEnabled() {
        return isFeatureEnabled("FS_PRESENTER_SWITCH");
    }

    /**
     * The role cannot be passed while a switch is under way or the meeting is ending.
     */
    public boolean isPresenterPassBlocked() {
        // Reconnecting blocks the pass as well, besides a pending request and an exiting or
        // finished meeting.
        return reconnecting || isPresenterRequestPending() || isEnding();
    }

    public boolean isPresenterRequestPending() {
        return presenterSwitcher.isRequestPending();
    }

    public boolean isLiteSession() {
        return sessionInfo.isLite();
    }

    public boolean isVideoLite() {
        return isLiteSession();
    }

    @Override
    public boolean isPstnLimited() {
        return isLiteSession();
    }

    @Override
    public boolean isVoipRestricted() {
        return isLiteSession();
    }

    /**
     * VoIP is not offered while the audio runs on the organizer's own conference line.
     */
    @Override
    public boolean isVoipBlocked() {
        // Decided by the dial-in line alone, whatever the feature set says; isVoipAvailable
        // combines the two.
        return pstn.usesOwnConferenceLine();
    }

    public boolean isAudioBlocked() {
        return isVoipBlocked();
    }

    @Override
    public boolean isAudioLocked() {
        return isVoipBlocked();
    }

    @Override
    public boolean isVoipAvailable() {
        return isVoipEnabled() && !isVoipBlocked();
    }

    public boolean isVoIPAvailable() {
        return isVoipAvailable();
    }

    /**
     * Only the presenter may talk in this conference mode.
     */
    public boolean isMuteLocked() {
        // In any other mode, and for the presenter in this one, the answer is false.
        return conferenceMode == ConferenceMode.PresenterCanTalkShareVideo && !isPresenter();
    }

    public boolean isAudioOn() {
        // With no app object there is no call to ask about, so the answer is false instead of a
        // failure.
        AppController app = AppGlobals.getApp();
        return app != null && app.getVoIPManager().isInCall();
    }

    public boolean canRecord() {
        // Needs both the recording feature and the presenter role, so an admin who does not
        // present cannot record.
        return isRecordingEnabled() && isPresenter();
    }

    // State the core reports

    public ConferenceMode getConferenceMode() {
        return conferenceMode;
    }

    public void setConferenceMode(ConferenceMode mode) {
        conferenceMode = mode;
        // Each setter in this part broadcasts after storing, even when the value is unchanged, so
        // listeners may receive repeats.
        broadcastManager.sendBroadcast("conferenceModeChanged");
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        broadcastManager.sendBroadcast("sessionLockChanged");
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        broadcastManager.sendBroadcast("pauseChanged");
    }

    /**
     * The session's connection is suspended while it reconnects (a paused screen share is no suspension:
     * the presenter still runs the meeting).
     */
    public boolean isSuspended() {
        return reconnecting;
    }

    /**
     * The presenter's screen is being shown.
     */
    public boolean isSharing() {
        // Reconnecting does not end sharing here; only a pause or the meeting's end does.
        return !paused && !meetingOver;
    }

    @Override
    public boolean isReconnecting() {
        return reconnecting;
    }

    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
        broadcastManager.sendBroadcast("reconnectingChanged");
    }

    public boolean isConnecting() {
        return reconnecting;
    }

    public boolean isRecording() {
        return recordingActive;
    }

    public boolean isRecordingWithoutAudio() {
        return recordingWithoutAudio;
    }

    public void setRecordingState(boolean active, boolean withoutAudio) {
        // Both values are stored before the single "recordingChanged" broadcast, so receivers
        // never see one updated without the other.
        recordingActive = active;
        recordingWithoutAudio = withoutAudio;
        broadcastManager.sendBroadcast("recordingChanged");
    }

    public boolean isMeetingOver() {
        return meetingOver;
    }

    public void markMeetingOver() {
        // Unlike markExiting, this sends no broadcast; isEnding, isActive and isSharing see the
        // change on their next call.
        meetingOver = true;
    }

    public boolean isFinished() {
        return meetingOver;
    }

    public boolean isDisconnected() {
        return meetingOver;
    }

    public boolean isExiting() {
        return exiting;
    }

    public void markExiting() {
        exiting = true;
        broadcastManager.sendBroadcast("exitingSessionChanged");
    }

    public boolean isEnding() {
        return exiting || meetingOver;
    }

    public boolean isReadOnly() {
        return isEnding();
    }

    @Override
    public boolean isActive() {
        return !isEnding();
    }

    // Video

    public void addVideoPeer(int peerId) {
        // The PeerList broadcasts "peerUpdate" only when its id set really changes, so adding the
        // same peer twice sends one broadcast.
        peers.addVideoPeer(peerId);
    }

    public void removeVideoPeer(int peerId) {
        peers.removeVideoPeer(peerId);
    }

    public boolean isVideoActive() {
        // Only ids of peers still in the list count, because getVideoPeers walks the peer list
        // rather than the id set.
        return !peers.getVideoPeers().isEmpty();
    }

    public boolean isVideoLiteActive() {
        return isVideoLite() && isVideoActive();
    }

    // Annotations and the presenter's screen

    public boolean isAnnotationVisible() {
        return annotationsVisible;
    }

    public boolean isAnnotationLocalOnly() {
        return annotationsLocalOnly;
    }

    /**
     * Whether annotations can be seen changed; the user is told when it did.
     */
    public void setAnnotationAllowed(List<SPeer> peerList, boolean canSee, boolean localOnly) {
        // The peer list is replaced first, which sends its join and leave events and the
        // "peerUpdate" broadcast before any annotation notice.
        peers.update(peerList);
        // Only visibility decides the notice: visible to hidden gives ANNOTATION_DISABLED, and a
        // change of localOnly alone gives none.
        boolean changed = canSee != annotationsVisible;
        annotationsVisible = canSee;
        annotationsLocalOnly = localOnly;
        if (changed) {
            notifications.addNotification(new AppEvent(canSee
                    ? AppEvent.AppEventType.ANNOTATION_ENABLED
                    : AppEvent.AppEventType.ANNOTATION_DISABLED));
        }
    }

    public void hideAnnotations() {
        // reset() with no id clears every peer's annotations; the id form used below clears one
        // peer's.
        annotations.reset();
    }

    public void clearOwnAnnotations() {
        SPeer self = self();
        // Without a self peer there is no own drawing to clear, so the call does nothing.
        if (self != null) {
            annotations.reset(self.getPeerId());
        }
    }

    public void clearPeerAnnotations(int peerId) {
        annotations.reset(peerId);
    }

    /**
     * Another peer presents now, so the old presenter's annotations go.
     */
    public void onPresenterSwapped() {
        annotations.reset();
    }

    public void setPersonalBackground(String personalBackgroundUrl) {
        sessionInfo.setPersonalBackground(personalBackgroundUrl);
    }

    public void showPeerLimitReached() {
        notifications.addNotification(new AppEvent(AppEvent.AppEventType.HOST_MEETING_IS_FULL));
    }

    /**
     * Whether a deep link leads to this meeting: a start link while presenting, or a link with this
     * meeting's code (or the account's personal link while in it).
     */
    public boolean matchesDeeplink(Uri uri, SAccount account) {
        if (uri == null) {
            return false;
        }
        String code;
        // Links in the app's own scheme carry the meeting code as their authority; any other link
        // carries it as its last path segment.
        if ("joinme".equals(uri.getScheme())) {
            String authority = uri.getAuthority();
            if ("start".equals(authority)) {
                return isPresenter();
            }
            // These authorities name other actions rather than a meeting, so they never match.
            if ("invite".equals(authority) || "pstnline".equals(authority)) {
                return false;
            }
            code = authority;
        } else {
            code = uri.getLastPathSegment();
        }
        if (code == null || code.isEmpty()) {
            return false;
        }
        // Dashes are dropped and case is folded with Locale.ROOT, so the device language cannot
        // change the letters. Example: "AB-12cd" and "ab12-CD" both become "ab12cd" and match.
        String normalized = code.replace("-", "").toLowerCase(Locale.ROOT);
        String sessionCode = Uri.parse(sessionInfo.getClientUrl()).getLastPathSegment();
        if (sessionCode != null && normalized.equals(sessionCode.replace("-", "").toLowerCase(Locale.ROOT))) {
            return true;
        }
        // The personal link counts only with an account and a non-empty personal URL, compared in
        // the same normalized form against the whole URL string.
        String personalUrl = sessionInfo.getSessionDesc().getPersonalUrl();
        return account != null && personalUrl != null && !personalUrl.isEmpty()
                && normalized.equals(personalUrl.replace("-", "").toLowerCase(Locale.ROOT));
    }
}

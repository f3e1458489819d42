// Stand-in for the meeting servers behind the maker's native core, which can't be had: a small in-memory
// meeting service. Meetings are kept by their 9-digit code; this device (the app, through MeetingCore)
// and the other participants (the "peer ..." steps) are clients of the same service. It starts and joins
// meetings, locks them, passes knocks to the presenter and lets the knocker in or not, keeps the
// participants, ends a meeting when its presenter leaves, and reconnects; it carries chat, pauses and
// records meetings and passes the presenter role. It answers this device only through the callbacks that
// the real library calls (ChangeUIOperations), queued by MeetingCore.post; what the other participants
// get is told as lines of the run (MeetingCore.heard). Another participant's shared screen is a plain
// picture in that participant's colour; the frames that this device shares are taken in and counted.
package com.mivilin.joinme.nativecore;

import android.graphics.Bitmap;

import com.google.flatbuffers.FlatBufferBuilder;
import com.mivilin.joinme.common.api.CommonSharedScreen;
import com.mivilin.joinme.common.enums.ECenteredNotificationType;
import com.mivilin.joinme.common.enums.EErrorCode;
import com.mivilin.joinme.common.enums.ERecordingResult;
import com.mivilin.joinme.common.enums.ESessionType;
import com.mivilin.joinme.common.enums.EViewerState;
import com.mivilin.joinme.common.enums.FPeerCapability;
import com.mivilin.joinme.common.enums.FPeerStatus;
import com.mivilin.joinme.common.enums.FSessionStatus;
import com.mivilin.joinme.common.generated.AudioConversationType;
import com.mivilin.joinme.common.generated.Color;
import com.mivilin.joinme.common.generated.FUiState;
import com.mivilin.joinme.common.generated.Feature;
import com.mivilin.joinme.common.generated.LaunchOptions;
import com.mivilin.joinme.common.generated.Peer;
import com.mivilin.joinme.common.generated.Session;
import com.mivilin.joinme.common.generated.SessionDesc;
import com.mivilin.joinme.common.generated.SubscriptionType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class MeetingService {

    /** Participants that a meeting takes, its presenter included. */
    static final int SIZE_LIMIT = 10;
    /** What every account's meetings offer, and what a paid presenter's meetings offer beside. */
    static final String[] FREE_FEATURES = {"FS_CHAT", "FS_VOIP", "FS_VIDEO", "FS_PRESENTER_SWITCH"};
    static final String[] PAID_FEATURES = {"FS_LOCK", "FS_RECORDING", "FS_PSTN"};
    /** The screen size that another participant's device reports. */
    static final int SCREEN_WIDTH = 1280, SCREEN_HEIGHT = 800;
    /** One solid colour a participant, by participant id. */
    private static final int[] COLOURS = {0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFF00897B};

    static final class Client {
        final int id;
        String name;
        boolean presenter;
        /** Started the meeting: its host, who may take the presenter role back. */
        boolean owner;
        /** In the meeting; otherwise at its lock (knocking once it has knocked). */
        boolean admitted;
        boolean knocking;
        boolean denied;
        boolean video;

        Client(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Meeting {
        final String code;
        final boolean paid;
        boolean locked;
        boolean closed;
        boolean paused;
        boolean recording;
        /** A presenter-role switch waits for its answer: "to" is to answer the one that "from" asked. */
        Client switchFrom, switchTo;
        /** The switch hands the role to "to" (a pass or offer), else to "from" (a request). */
        boolean switchPasses;
        /** Who may talk (AudioConversationType): the presenter mutes everyone else or not. */
        int conversation = AudioConversationType.Conversation;
        final List<Client> clients = new ArrayList<>();
        private int nextId = 1;

        Meeting(String code, boolean paid) {
            this.code = code;
            this.paid = paid;
        }

        Client add(String name) {
            Client client = new Client(nextId++, name);
            clients.add(client);
            return client;
        }

        Client find(String name) {
            for (Client client : clients) {
                if (client != null && client.name.equalsIgnoreCase(name)) {
                    return client;
                }
            }
            return null;
        }

        Client presenter() {
            for (Client client : clients) {
                if (client.presenter) {
                    return client;
                }
            }
            return null;
        }

        int admittedCount() {
            int count = 0;
            for (Client client : clients) {
                count += client.admitted ? 1 : 0;
            }
            return count;
        }
    }

    private final MeetingCore core;
    private final Map<String, Meeting> meetings = new LinkedHashMap<>();
    private final Random random = new Random();
    /** The meeting that the last "peer start" began. */
    private Meeting peerMeeting;
    /** The meeting this device is in or at the lock of, and its participant there. */
    Meeting meeting;
    Client self;
    /** This device's connection to the service dropped. */
    boolean dropped;
    /** The frames that this device shared: how many, and the last one (RGBA rows). */
    int frames;
    byte[] lastFrame;
    int frameWidth, frameHeight;

    MeetingService(MeetingCore core) {
        this.core = core;
    }

    // What this device asks for (the core's ops)

    /**
     * opStartSession: a new meeting (at the personal link, if given) with this device as its presenter, locked if
     * asked and allowed. While the account presents a meeting elsewhere (another device's, at its personal link)
     * the core answers ConcurrentMeetingFound, unless asked to end that meeting first.
     */
    void start(String link, boolean locked, boolean endOther) {
        Meeting other = meetings.get(core.account.personalUrl);
        if (unreachable()) {
            return;
        } else if (other != null && !endOther) {
            core.reset(EErrorCode.ConcurrentMeetingFound);
            return;
        } else if (other != null) {
            end(other);
        }
        start(link == null ? newCode() : link, locked);
    }

    /** A meeting under the code given (a scheduled meeting's), with this device as its presenter. */
    void start(String code, boolean locked) {
        if (unreachable()) {
            return;
        }
        Meeting started = open(code, core.account.paid);
        started.locked = locked && started.paid;
        enter(started, core.account.name());
        self.presenter = true;
        self.owner = true;
        self.admitted = true;
        startSession(true);
    }

    /** opStartSessionWithCode: this device joins as a viewer, or waits at the lock. */
    void join(String code) {
        Meeting found = meetings.get(code.replace("-", ""));
        if (unreachable()) {
            return;
        } else if (found == null || found.closed) {
            core.reset(EErrorCode.NoSuchSession);
        } else if (found.admittedCount() >= SIZE_LIMIT) {
            core.reset(EErrorCode.MeetingIsFull);
        } else {
            enter(found, core.account.name());
            self.admitted = !found.locked;
            startSession(false);
            if (self.admitted) {
                showScreen();
            }
        }
    }

    /** opKnock: this device knocks on the locked meeting, under the name it gives. */
    void knock(String name) {
        if (self != null && !self.admitted) {
            self.name = name;
            self.knocking = true;
            self.denied = false;
            updatePeers();
        }
    }

    /** opExitSession: this device leaves (a presenter leaving ends the meeting) and starts over. */
    void exit() {
        if (meeting != null) {
            leave(meeting, self);
        }
        meeting = null;
        self = null;
        dropped = false;
        core.reset(EErrorCode.NoError);
    }

    /** opLockSession: the presenter locks or unlocks; unlocking lets the knockers in. */
    void lock(boolean locked) {
        if (self == null || !self.presenter || locked && !meeting.paid) {
            return;
        }
        meeting.locked = locked;
        core.post(() -> core.ui.opSessionLocked(locked));
        int type = (locked ? ECenteredNotificationType.LockMeetingOneTimeCode
                : ECenteredNotificationType.UnlockMeetingOneTimeCode).getValue();
        core.post(() -> core.ui.opNotificationCenteredShow(type, type, null));
        if (!locked) {
            for (Client client : new ArrayList<>(meeting.clients)) {
                if (client.knocking) {
                    answerKnock(client, true);
                }
            }
        }
    }

    /** opPeerEnterSession: the presenter lets a knocker in or not. */
    void peerEnterSession(int peerId, boolean allow) {
        Client knocker = byId(peerId);
        if (self != null && self.presenter && knocker != null && knocker.knocking) {
            answerKnock(knocker, allow);
        }
    }

    /** opRemovePeer: the presenter removes a participant from the meeting. */
    void removePeer(int peerId) {
        Client removed = byId(peerId);
        if (self != null && self.presenter && removed != null && removed != self) {
            meeting.clients.remove(removed);
            updatePeers();
        }
    }

    /** The account's name changed (opUpdateProfile): so does this device's name in its meeting. */
    void renamed() {
        if (self != null && self.admitted) {
            self.name = core.account.name();
            updatePeers();
        }
    }

    /** The app hands the core the bitmap of the shared screen: the presenter's picture is drawn in. */
    void drawScreen(Bitmap bitmap) {
        Client presenter = meeting == null ? null : meeting.presenter();
        if (presenter != null && self != null && self.admitted && presenter != self) {
            bitmap.eraseColor(colour(presenter));
            core.post(() -> CommonSharedScreen.invalidateRect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        }
    }

    /** opChatMessageSend: to one participant, or to everyone (0); the sender hears that it was delivered. */
    void chat(int recipientId, String text) {
        if (self == null || !self.admitted || dropped) {
            return;
        }
        for (Client client : meeting.clients) {
            if (client != self && client.admitted && (recipientId == 0 || client.id == recipientId)) {
                core.heard("Peer " + client.name + " gets this device's message to "
                        + (recipientId == 0 ? "everyone" : client.name) + ": " + text);
            }
        }
        long now = System.currentTimeMillis();
        core.post(() -> core.ui.opChatMessageDelivered(recipientId, now, text));
    }

    /** opPauseSession: the presenter pauses or shares its screen; everyone in the meeting sees it. */
    void pause(boolean paused) {
        if (self == null || !self.presenter || meeting.paused == paused) {
            return;
        }
        meeting.paused = paused;
        for (Client client : meeting.clients) {
            if (client != self && client.admitted) {
                core.heard("Peer " + client.name + (paused ? " sees the screen paused" : " sees this device's screen"));
            }
        }
        byte[] state = uiState(viewerState());
        core.post(() -> core.ui.opSessionPaused(paused, state));
    }

    /** updateScreenFrameBuffer: a frame of the shared screen, taken in while the presenter shares. */
    synchronized void takeFrame(ByteBuffer buffer, int width, int height, int stride) {
        if (self == null || !self.presenter || meeting.paused) {
            return;
        }
        byte[] frame = new byte[width * height * 4];
        for (int row = 0; row < height; row++) {
            buffer.position(row * stride);
            buffer.get(frame, row * width * 4, width * 4);
        }
        frames++;
        lastFrame = frame;
        frameWidth = width;
        frameHeight = height;
    }

    /** opRecordingStart / opRecordingStop: only a meeting with recording (a paid presenter's) records. */
    void record(boolean start) {
        if (self == null || !self.presenter || meeting.recording == start) {
            return;
        } else if (!meeting.paid) {
            core.post(() -> core.ui.opRecordingFailed(ERecordingResult.FailedToStart.getValue()));
            return;
        }
        meeting.recording = start;
        core.post(() -> core.ui.opRecordingStateChanged(start, false));
    }

    /**
     * opPresenterSwitchInitiate: the presenter passes the role to a participant; a viewer names the
     * presenter: its host takes the role back at once, anyone else asks the presenter for it.
     */
    void initiateSwitch(int peerId) {
        Client target = byId(peerId);
        Client presenter = meeting == null ? null : meeting.presenter();
        if (self == null || target == null || presenter == null || meeting.switchFrom != null) {
            return;
        } else if (target != self && self.presenter && target.admitted) {
            ask(self, target, true);
        } else if (target == presenter && !self.presenter && self.owner) {
            switchRole(presenter, self, true);
        } else if (target == presenter && !self.presenter) {
            ask(self, presenter, false);
        }
    }

    /** opPresenterSwitchCancel: this device takes back what it asked. */
    void cancelSwitch() {
        if (meeting != null && meeting.switchFrom == self) {
            core.heard("Peer " + meeting.switchTo.name + " is asked no more");
            meeting.switchFrom = meeting.switchTo = null;
        }
    }

    /** opPresenterSwitchReplyToOffer / ...ToRequest: this device answers what a participant asked it. */
    void replySwitch(boolean accept) {
        if (meeting != null && meeting.switchTo == self) {
            answerSwitch(accept);
        }
    }

    // What the other participants do (the "peer ..." steps)

    String peer(String action) {
        String[] words = action.trim().split("\\s+");
        String verb = words[0].toLowerCase();
        String name = words.length > 1 ? words[1] : null;
        switch (verb) {
            case "start":
                return peerStart(need(name, action), words.length > 2 ? words[2] : null);
            case "join":
                return peerJoin(need(name, action));
            case "knock":
                return peerKnock(need(name, action));
            case "leave":
                return peerLeave(need(name, action));
            case "lock":
            case "unlock":
                return peerLock(verb.equals("lock"));
            case "admit":
            case "deny":
                return peerAnswer(verb.equals("admit"));
            case "drop":
            case "back":
                return connection(verb.equals("back"));
            case "chat":
                return peerChat(need(name, action), words.length > 2 ? action.trim().split("\\s+", 3)[2] : "");
            case "offer":
            case "request":
                return peerAsk(need(name, action), verb.equals("offer"));
            case "accept":
            case "decline":
                return peerAnswer(need(name, action), verb.equals("accept"));
            case "mute":
            case "unmute":
                return peerMute(verb.equals("mute"));
            case "video":
                return core.media.peerVideo(inThisMeeting(need(name, action)));
            default:
                throw new IllegalArgumentException("No peer step \"" + action + "\"");
        }
    }

    private static String need(String name, String action) {
        if (name == null) {
            throw new IllegalArgumentException("The peer step \"" + action + "\" needs a name");
        }
        return name;
    }

    private String peerStart(String name, String code) {
        if (code != null && (!code.matches("\\d{9}|[A-Za-z][A-Za-z0-9]{8,}") || meetings.containsKey(code))) {
            throw new IllegalArgumentException("No new meeting can have the code " + code);
        }
        peerMeeting = open(code == null ? newCode() : code, false);
        Client presenter = peerMeeting.add(name);
        presenter.presenter = true;
        presenter.owner = true;
        presenter.admitted = true;
        return "Peer " + name + " started " + peerMeeting.code;
    }

    private String peerJoin(String name) {
        Meeting target = meeting != null && self.admitted ? meeting : peerMeeting;
        if (target == null || target.closed) {
            throw new IllegalArgumentException("Peer " + name + " finds no meeting to join");
        }
        if (target.find(name) != null || target.locked) {
            throw new IllegalArgumentException("Peer " + name + " can't join meeting " + target.code
                    + (target.locked ? ": it is locked" : ": someone of that name is in it"));
        }
        if (target.admittedCount() >= SIZE_LIMIT) {
            if (target == meeting && self.presenter) {
                core.post(() -> core.ui.opPeerLimitReached(SIZE_LIMIT));
            }
            return "Peer " + name + ": meeting " + target.code + " is full";
        }
        target.add(name).admitted = true;
        if (target == meeting) {
            updatePeers();
        }
        return "Peer " + name + " joined " + target.code;
    }

    private String peerKnock(String name) {
        if (meeting == null || !self.presenter || !meeting.locked) {
            throw new IllegalArgumentException("Peer " + name + " finds no locked meeting of this device to knock on");
        }
        Client knocker = meeting.find(name);
        if (knocker == null) {
            knocker = meeting.add(name);
        } else if (knocker.admitted || knocker.knocking) {
            throw new IllegalArgumentException("Peer " + name + " is in the meeting or knocking already");
        }
        knocker.knocking = true;
        byte[] peer = pack(knocker);
        core.post(() -> core.ui.opPeerKnocking(peer));
        return "Peer " + name + " knocks on " + meeting.code;
    }

    private String peerLeave(String name) {
        Meeting from = meeting != null && meeting.find(name) != null ? meeting : peerMeeting;
        Client leaving = from == null ? null : from.find(name);
        if (leaving == null) {
            throw new IllegalArgumentException("Peer " + name + " is in no meeting");
        }
        leave(from, leaving);
        return "Peer " + name + " left " + from.code;
    }

    private String peerLock(boolean locked) {
        Meeting target = meeting != null && !self.presenter ? meeting : peerMeeting;
        if (target == null || target.closed) {
            throw new IllegalArgumentException("No other device presents a meeting");
        }
        target.locked = locked;
        if (target == meeting && self.admitted) {
            core.post(() -> core.ui.opSessionLocked(locked));
        }
        return "Peer " + target.presenter().name + (locked ? " locked " : " unlocked ") + target.code;
    }

    private String peerAnswer(boolean admit) {
        if (self == null || !self.knocking) {
            throw new IllegalArgumentException("This device is not knocking");
        }
        self.knocking = false;
        self.admitted = admit;
        self.denied = !admit;
        updatePeers();
        if (admit) {
            showScreen();
        }
        return "Peer " + meeting.presenter().name + (admit ? " let this device in" : " did not let this device in");
    }

    private String peerChat(String name, String text) {
        Client sender = meeting == null ? null : meeting.find(name);
        if (sender == null || !sender.admitted || sender == self || !self.admitted || text.isEmpty()) {
            throw new IllegalArgumentException("Peer " + name + " is in no meeting with this device, or says nothing");
        }
        long now = System.currentTimeMillis();
        int senderId = sender.id;
        // the app reads the recipient first, then the sender (ChatMessageAdapter shows "sender @ recipient")
        core.post(() -> core.ui.opChatMessageReceived(0, senderId, now, text));
        return "Peer " + name + " says to everyone: " + text;
    }

    /** The presenter NAME offers this device the role, or the viewer NAME asks this presenting device for it. */
    private String peerAsk(String name, boolean offer) {
        Client asking = meeting == null ? null : meeting.find(name);
        if (asking == null || !asking.admitted || asking == self || asking.presenter != offer || self.presenter == offer
                || meeting.switchFrom != null) {
            throw new IllegalArgumentException("Peer " + name + " can't " + (offer ? "offer" : "ask for")
                    + " the presenter role now");
        }
        ask(asking, self, offer);
        return "Peer " + name + (offer ? " offers this device the presenter role" : " asks this device for the presenter role");
    }

    /** NAME answers what this device asked it: the role passed to it, or this device's request. */
    private String peerAnswer(String name, boolean accept) {
        if (meeting == null || meeting.switchFrom != self || !meeting.switchTo.name.equalsIgnoreCase(name)) {
            throw new IllegalArgumentException("This device asked peer " + name + " nothing");
        }
        answerSwitch(accept);
        return "Peer " + name + (accept ? " accepted" : " declined");
    }

    private String connection(boolean back) {
        if (meeting == null || dropped != back) {
            throw new IllegalArgumentException(meeting == null ? "This device is in no meeting"
                    : back ? "The connection did not drop" : "The connection dropped already");
        }
        dropped = !back;
        if (!back) {
            byte[] state = uiState(EViewerState.Reconnecting);
            core.post(() -> core.ui.opReconnectStarted(state));
        } else if (meeting.closed) {
            sessionClosed();
        } else {
            byte[][] peers = peers();
            byte[] state = uiState(viewerState());
            core.post(() -> core.ui.opReconnectSuccess(peers, state));
        }
        return "The connection " + (back ? "is back" : "dropped");
    }

    private String peerMute(boolean mute) {
        Meeting target = meeting != null && !self.presenter ? meeting : peerMeeting;
        if (target == null || target.closed) {
            throw new IllegalArgumentException("No other device presents a meeting");
        }
        target.conversation = mute ? AudioConversationType.Presentation : AudioConversationType.Conversation;
        if (target == meeting && self.admitted) {
            core.media.conferenceMode();
            core.media.audioState();
        }
        return "Peer " + target.presenter().name + (mute ? " muted everyone in " : " let everyone talk in ") + target.code;
    }

    private Client inThisMeeting(String name) {
        Client found = meeting == null ? null : meeting.find(name);
        if (found == null || !found.admitted) {
            throw new IllegalArgumentException("Peer " + name + " is not in this device's meeting");
        }
        return found;
    }

    // The service's own work

    boolean hasMeeting(String code) {
        return meetings.containsKey(code);
    }

    /** Without the device's network the service can't be reached: the core reports a connection error. */
    private boolean unreachable() {
        if (!core.networkAvailable) {
            core.post(() -> core.ui.opConnectionError(EErrorCode.NetworkError.getValue()));
        }
        return !core.networkAvailable;
    }

    private Meeting open(String code, boolean paid) {
        Meeting opened = new Meeting(code, paid);
        meetings.put(code, opened);
        return opened;
    }

    private String newCode() {
        String code;
        do {
            code = String.valueOf(100_000_000 + random.nextInt(900_000_000));
        } while (meetings.containsKey(code));
        return code;
    }

    private void enter(Meeting entered, String name) {
        meeting = entered;
        self = entered.add(name);
        dropped = false;
    }

    private Client byId(int peerId) {
        if (meeting != null) {
            for (Client client : meeting.clients) {
                if (client.id == peerId) {
                    return client;
                }
            }
        }
        return null;
    }

    private void answerKnock(Client knocker, boolean allow) {
        knocker.knocking = false;
        if (allow) {
            knocker.admitted = true;
        } else {
            meeting.clients.remove(knocker);
        }
        byte[] peer = pack(knocker);
        core.post(() -> core.ui.opKnockingPeerLeft(peer));
        if (allow) {
            updatePeers();
        }
    }

    /** A participant leaves; a presenter leaving ends the meeting for everyone. */
    private void leave(Meeting from, Client leaving) {
        from.clients.remove(leaving);
        if (from.switchFrom == leaving || from.switchTo == leaving) {
            // a presenter-role switch with someone who leaves ends; the one who waits on it hears so
            boolean selfWaits = (from.switchFrom == leaving ? from.switchTo : from.switchFrom) == self;
            from.switchFrom = from.switchTo = null;
            if (selfWaits && leaving != self) {
                int leavingId = leaving.id;
                core.post(() -> core.ui.opPresenterSwitchCanceled(leavingId));
            }
        }
        if (leaving.presenter) {
            from.closed = true;
            meetings.remove(from.code);
            if (from == meeting && leaving != self && !dropped) {
                sessionClosed();
            }
        } else if (from == meeting && leaving != self) {
            if (leaving.knocking) {
                byte[] peer = pack(leaving);
                core.post(() -> core.ui.opKnockingPeerLeft(peer));
            } else {
                updatePeers();
            }
        }
    }

    /** Another device's meeting ends as when its presenter leaves; its participants hear so. */
    private void end(Meeting other) {
        leave(other, other.presenter());
        for (Client client : other.clients) {
            core.heard("Peer " + client.name + " hears that meeting " + other.code + " ended");
        }
    }

    private void ask(Client from, Client to, boolean passes) {
        meeting.switchFrom = from;
        meeting.switchTo = to;
        meeting.switchPasses = passes;
        int fromId = from.id;
        if (to != self) {
            core.heard("Peer " + to.name + (passes ? " is offered the presenter role" : " is asked for the presenter role"));
        } else if (passes) {
            core.post(() -> core.ui.opPresenterSwitchOffer(fromId));
        } else {
            core.post(() -> core.ui.opPresenterSwitchRequest(fromId));
        }
    }

    /** The asked participant answers: yes moves the role; no reaches the asker, with the core's notice for it. */
    private void answerSwitch(boolean accept) {
        Client from = meeting.switchFrom, to = meeting.switchTo;
        boolean passes = meeting.switchPasses;
        meeting.switchFrom = meeting.switchTo = null;
        if (accept) {
            switchRole(passes ? from : to, passes ? to : from, false);
        } else if (from == self) {
            byte[] peer = pack(to);
            int type = (passes ? ECenteredNotificationType.DeclinedPresenterRole
                    : ECenteredNotificationType.PresenterRequestRefused).getValue();
            int toId = to.id;
            core.post(() -> core.ui.opPresenterSwitchCanceled(toId));
            core.post(() -> core.ui.opNotificationCenteredShow(type, type, peer));
        } else {
            core.heard("Peer " + from.name + " hears no");
        }
    }

    /**
     * The role moves, and this device hears of it as it lost, got or took back the role; this device starts
     * presenting paused, another participant shares its screen at once.
     */
    private void switchRole(Client oldPresenter, Client newPresenter, boolean reclaimed) {
        oldPresenter.presenter = false;
        newPresenter.presenter = true;
        meeting.paused = newPresenter == self;
        byte[][] peers = peers();
        byte[] state = uiState(viewerState());
        byte[] old = pack(oldPresenter);
        int newId = newPresenter.id;
        if (reclaimed) {
            core.post(() -> core.ui.opPresenterSwitchPresenterRoleReclaimed(old, peers, state, true));
        } else if (newPresenter == self) {
            core.post(() -> core.ui.opPresenterSwitchPresenterRoleReceived(peers, state));
        } else {
            core.post(() -> core.ui.opPresenterSwitchPresenterRoleLost(newId, peers, state));
            showScreen();
        }
        boolean paused = meeting.paused;
        core.post(() -> core.ui.opSessionPaused(paused, state));
    }

    private void sessionClosed() {
        byte[] state = uiState(EViewerState.MeetingIsOver);
        core.post(() -> core.ui.opSessionClosed(state));
    }

    /** How this device sees its meeting. */
    EViewerState viewerState() {
        if (meeting.closed) {
            return EViewerState.MeetingIsOver;
        } else if (self.presenter) {
            return EViewerState.NoRemoteWindow;
        } else if (self.admitted) {
            return meeting.paused ? EViewerState.Paused : EViewerState.Viewing;
        }
        return self.knocking ? EViewerState.LockedSessionKnocking
                : self.denied ? EViewerState.LockedSessionEntryDenied : EViewerState.LockedSession;
    }

    private void startSession(boolean presenter) {
        byte[] account = core.packAccount();
        byte[] session = packSession();
        byte[][] peers = peers();
        byte[] state = uiState(viewerState());
        int clientId = self.id;
        core.post(() -> core.ui.opStartSession(presenter, presenter, account, session, clientId, peers, state));
        core.callIn.reportSessionLine(meeting.code);
        core.media.conferenceMode();
    }

    private void updatePeers() {
        if (dropped) {
            return;
        }
        byte[][] peers = peers();
        byte[] state = uiState(viewerState());
        core.post(() -> core.ui.opUpdatePeers(peers, state));
    }

    /** A viewer let in sees the presenter's screen, at the size the presenter's device reports. */
    private void showScreen() {
        int version = meeting.code.hashCode() & 0x7fffffff | 1;
        core.post(() -> core.ui.opChangeScreenResolution(version, 0, SCREEN_WIDTH, SCREEN_HEIGHT));
    }

    private static int colour(Client client) {
        return COLOURS[(client.id - 1) % COLOURS.length];
    }

    // Packing, with the project's flatbuffer classes

    /** The participants that this device sees: everyone let in, or only itself while at the lock. */
    private byte[][] peers() {
        List<byte[]> packed = new ArrayList<>();
        for (Client client : meeting.clients) {
            if (client == self || client.admitted && self.admitted) {
                packed.add(pack(client));
            }
        }
        return packed.toArray(new byte[0][]);
    }

    byte[] pack(Client client) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int name = builder.createString(client.name);
        int empty = builder.createString("");
        int c = colour(client);
        int colour = Color.createColor(builder, c >> 16 & 0xff, c >> 8 & 0xff, c & 0xff, c >>> 24);
        int status = FPeerStatus.Online.getValue() | (client.owner ? FPeerStatus.Admin.getValue() : 0)
                | (client.knocking ? FPeerStatus.Knocking.getValue() : 0)
                | (client.video ? FPeerStatus.Video.getValue() | FPeerStatus.MediaConnected.getValue() : 0);
        int capabilities = client == self ? core.capabilities
                : FPeerCapability.Client.getValue() | FPeerCapability.Host.getValue();
        builder.finish(Peer.createPeer(builder, client.id, name, name, empty, capabilities, status,
                0, 0, 0, client == self, client.presenter, false, false, 0, 0, colour, 0, 0, false, false, false,
                empty, empty));
        return builder.sizedByteArray();
    }

    private byte[] packSession() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int empty = builder.createString("");
        int code = builder.createString(meeting.code);
        int launchOptions = LaunchOptions.createLaunchOptions(builder, false, false, false, false);
        int desc = SessionDesc.createSessionDesc(builder, false, ESessionType.OneTime.getValue(), code, empty,
                empty, empty, 0, empty, 0, empty, empty, empty, empty, 0, launchOptions);
        List<Integer> features = new ArrayList<>();
        for (String key : FREE_FEATURES) {
            features.add(Feature.createFeature(builder, builder.createString(key), true));
        }
        for (String key : PAID_FEATURES) {
            features.add(Feature.createFeature(builder, builder.createString(key), meeting.paid));
        }
        int featureSet = Session.createFeatureSetVector(builder, features.stream().mapToInt(i -> i).toArray());
        int url = builder.createString("https://meeting.example/" + meeting.code);
        int status = meeting.locked ? FSessionStatus.Locked.getValue() : 0;
        int subscription = (meeting.paid ? SubscriptionType.Pro : SubscriptionType.Free).getValue();
        builder.finish(Session.createSession(builder, desc, featureSet, url, code, empty, empty, empty, status,
                SIZE_LIMIT, empty, SIZE_LIMIT, subscription, false));
        return builder.sizedByteArray();
    }

    static byte[] uiState(EViewerState state) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.finish(FUiState.createFUiState(builder, state.getValue(), false));
        return builder.sizedByteArray();
    }
}

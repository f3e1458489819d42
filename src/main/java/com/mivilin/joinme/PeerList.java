package com.mivilin.joinme;

import com.mivilin.joinme.common.SPeer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The peers of the running session, sorted, and which of them send and receive video. Each update
 * broadcasts "peerUpdate"; remote peers that join or leave are also shown to the user.
 */
public class PeerList implements com.mivilin.joinme.session.PeerList {

    private final BroadcastManager broadcastManager;
    private final EventDispatcher notifications;
    private final List<SPeer> peers = new ArrayList<>();
    private final Set<Integer> videoPeerIds = new LinkedHashSet<>();
    private final PresenterSwitcher presenterSwitcher;

    public PeerList(BroadcastManager broadcastManager, EventDispatcher notifications, List<SPeer> initialPeers,
                    PresenterSwitcher presenterSwitcher) {
        this.broadcastManager = broadcastManager;
        this.notifications = notifications;
        this.presenterSwitcher = presenterSwitcher;
        peers.addAll(initialPeers);
        Collections.sort(peers);
        presenterChanged();
    }

    /**
     * Replaces the list with the core's. Remote peers that are new or gone give a PEER_JOINED or
     * PEER_LEFT event; video peers that are gone are dropped.
     */
    public void update(List<SPeer> newPeers) {
        // peers that left are told while they are still in the list, so the notice finds their names
        for (SPeer peer : new ArrayList<>(peers)) {
            if (!peer.isSelfPeer() && findIn(newPeers, peer.getPeerId()) == null) {
                videoPeerIds.remove(peer.getPeerId());
                notifications.addNotification(new AppEvent(AppEvent.AppEventType.PEER_LEFT, peer.getPeerId()));
            }
        }
        List<SPeer> old = new ArrayList<>(peers);
        peers.clear();
        for (SPeer peer : newPeers) {
            // a known peer keeps its instance (SPeer is identity-based), so what holds it, such as the chat's recipient, stays valid
            SPeer known = findIn(old, peer.getPeerId());
            if (known != null) {
                known.set(peer);
            }
            peers.add(known != null ? known : peer);
        }
        Collections.sort(peers);
        presenterChanged();
        for (SPeer peer : peers) {
            if (!peer.isSelfPeer() && findIn(old, peer.getPeerId()) == null) {
                notifications.addNotification(new AppEvent(AppEvent.AppEventType.PEER_JOINED, peer.getPeerId()));
            }
        }
        broadcastManager.sendBroadcast("peerUpdate");
    }

    /** The presenter switch asks the current presenter for the role, or takes it back from it. */
    private void presenterChanged() {
        SPeer presenter = getPresenter();
        presenterSwitcher.setPresenterId(presenter == null ? -1 : presenter.getPeerId());
    }

    private static SPeer findIn(List<SPeer> list, int peerId) {
        for (SPeer peer : list) {
            if (peer.getPeerId() == peerId) {
                return peer;
            }
        }
        return null;
    }

    public SPeer findPeer(int peerId) {
        return findIn(peers, peerId);
    }

    public SPeer getPeer(int peerId) {
        return findPeer(peerId);
    }

    public List<SPeer> getAll() {
        return new ArrayList<>(peers);
    }

    @Override
    public List<SPeer> getPeers() {
        return getAll();
    }

    public List<SPeer> peers() {
        return getAll();
    }

    public int size() {
        return peers.size();
    }

    public SPeer getSelfPeer() {
        for (SPeer peer : peers) {
            if (peer.isSelfPeer()) {
                return peer;
            }
        }
        return null;
    }

    public SPeer getSelf() {
        return getSelfPeer();
    }

    public boolean isSelf(int peerId) {
        SPeer self = getSelfPeer();
        return self != null && self.getPeerId() == peerId;
    }

    public List<SPeer> getRemotePeers() {
        List<SPeer> result = new ArrayList<>();
        for (SPeer peer : peers) {
            if (!peer.isSelfPeer()) {
                result.add(peer);
            }
        }
        return result;
    }

    public List<SPeer> getOthers() {
        return getRemotePeers();
    }

    @Override
    public List<SPeer> getParticipants() {
        return getRemotePeers();
    }

    public List<SPeer> onlinePeers() {
        List<SPeer> result = new ArrayList<>();
        for (SPeer peer : getRemotePeers()) {
            if (peer.isOnline()) {
                result.add(peer);
            }
        }
        return result;
    }

    /**
     * The online remote peers who can take over presenting.
     */
    public List<SPeer> getPassPresenterTargets() {
        List<SPeer> result = new ArrayList<>();
        for (SPeer peer : onlinePeers()) {
            if (!peer.isPresenter() && peer.canHostMeeting()) {
                result.add(peer);
            }
        }
        return result;
    }

    @Override
    public SPeer getPresenter() {
        for (SPeer peer : peers) {
            if (peer.isPresenter()) {
                return peer;
            }
        }
        return null;
    }

    /**
     * The admin peer, who runs the meeting.
     */
    @Override
    public SPeer getHost() {
        for (SPeer peer : peers) {
            if (peer.isAdminPeer()) {
                return peer;
            }
        }
        return null;
    }

    @Override
    public SPeer getOrganizer() {
        return getHost();
    }

    public void addVideoPeer(int peerId) {
        if (videoPeerIds.add(peerId)) {
            broadcastManager.sendBroadcast("peerUpdate");
        }
    }

    public void removeVideoPeer(int peerId) {
        if (videoPeerIds.remove(peerId)) {
            broadcastManager.sendBroadcast("peerUpdate");
        }
    }

    /**
     * The peers whose video is connected, in peer order.
     */
    public List<SPeer> getVideoPeers() {
        List<SPeer> result = new ArrayList<>();
        for (SPeer peer : peers) {
            if (videoPeerIds.contains(peer.getPeerId())) {
                result.add(peer);
            }
        }
        return result;
    }

    public List<SPeer> getMediaPeers() {
        return getVideoPeers();
    }
}

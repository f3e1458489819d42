package com.mivilin.joinme.session;

import com.mivilin.joinme.common.SPeer;

import java.util.List;

/**
 * The peers of a session as the session screens see them (com.mivilin.joinme.PeerList).
 */
public interface PeerList {

    List<SPeer> getPeers();

    /**
     * Everyone but the self peer.
     */
    List<SPeer> getParticipants();

    SPeer getPresenter();

    SPeer getHost();

    SPeer getOrganizer();
}

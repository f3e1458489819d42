package com.mivilin.joinme.session;

/**
 * A running session (MeetingSession): its peers.
 */
public interface ISession {
    PeerList getPeers();
}

package com.mivilin.joinme.session;

import com.mivilin.joinme.PresenterSwitcher;

/**
 * A running session (MeetingSession) as the session screens see it: its state, what it offers
 * and the presenter role.
 */
public interface Session extends ISession {

    /**
     * Neither over nor being left.
     */
    boolean isActive();

    boolean isReconnecting();

    boolean isVoipEnabled();

    boolean isPstnEnabled();

    /**
     * A lite session, where phone audio is limited.
     */
    boolean isPstnLimited();

    /**
     * VoIP is blocked while the meeting's audio runs on the organizer's own conference line.
     */
    boolean isVoipBlocked();

    /**
     * VoIP is restricted in a lite session.
     */
    boolean isVoipRestricted();

    boolean isVoipAvailable();

    boolean isAudioLocked();

    PresenterSwitcher getPresenterControl();

    PresenterSwitcher getPresenterManager();
}

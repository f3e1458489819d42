package com.mivilin.joinme;

/**
 * A conference's dial-in line: the meeting's (PstnConferenceLine), the account's audio-only line
 * (AudioOnlyPstnSource) or one resolved from a push message's numbers (PstnLineResolver).
 */
public interface ConferenceState {

    /**
     * Null while no line is known.
     */
    CallInfo getCallInfo();

    /**
     * True when the conference's audio runs on the organizer's own conference line, so VoIP is
     * not offered.
     */
    default boolean usesOwnConferenceLine() {
        return false;
    }

    default boolean isResolved() {
        return getCallInfo() != null;
    }

    /**
     * The other names the callers use.
     */
    default boolean isLocked() {
        return usesOwnConferenceLine();
    }

    default boolean isEnabled() {
        return usesOwnConferenceLine();
    }

    default boolean isActive() {
        return usesOwnConferenceLine();
    }

    default CallInfo getCurrentLine() {
        return getCallInfo();
    }

    default CallInfo currentNumber() {
        return getCallInfo();
    }

    default CallInfo b() {
        return getCallInfo();
    }
}

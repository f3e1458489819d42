/*
 * Seven meeting status constants, from unlocked through full.
 */
package com.mivilin.joinme.application;

public enum MeetingStatus {
    UNLOCKED,
    FIRST_KNOCK,
    KNOCKED_IN,
    FIRST_ENTRY_DENIED,
    DO_NOT_DISTURB,
    RECONNECTING,
    IS_FULL
}

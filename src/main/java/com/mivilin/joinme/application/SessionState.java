/*
 * Six session states, with an explicit NULL state as the first constant.
 */
package com.mivilin.joinme.application;

public enum SessionState
{
    NULL,
    LOCKED_SESSION,
    VIEWING,
    PAUSED,
    WAITING_FOR_PRESENTER,
    MEETING_IS_OVER
}

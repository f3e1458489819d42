/*
 * Session kinds: none, viewer or presenter.
 */
package com.mivilin.joinme.application;

public enum SessionType {
    NO_SESSION,
    VIEWER_SESSION,
    PRESENTER_SESSION
}

/*
 * Application lifecycle states that AppStateMachine moves between.
 */
package com.mivilin.joinme.application;

public enum AppState {
    STARTING,
    RUNNING,
    STOPPING,
    STOPPED
}

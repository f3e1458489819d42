/*
 * Guards the application lifecycle with a fixed table of allowed moves. A transition succeeds only
 * if the (current, requested) pair is in the table; otherwise the state is left alone and false is
 * returned. Writes happen under a lock, while reads go through a volatile field, so getState never
 * blocks.
 */
package com.mivilin.joinme.application;

import com.mivilin.joinme.SetUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.ConstructorMarker;

import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class AppStateMachine {
    public static final Companion companion = new Companion(null);
    private static final Logger logger = LoggerFactory.getLogger(AppStateMachine.class);
    private final Set<Pair<AppState, AppState>> allowedTransitions;
    private transient volatile AppState state;
    private final ReentrantLock stateLock;

    public AppStateMachine() {
        AppState appState = AppState.STOPPED;
        // Allowed moves form the cycle STOPPED -> STARTING -> RUNNING -> STOPPING -> STOPPED, plus
        // a direct STARTING -> STOPPING. No same-state pair is listed, so repeating the current
        // state returns false.
        Set<Pair<AppState, AppState>> set = SetUtil.setOf(new Pair<AppState, AppState>(appState, AppState.STARTING), new Pair<AppState, AppState>(AppState.STARTING, AppState.RUNNING), new Pair<AppState, AppState>(AppState.STARTING, AppState.STOPPING), new Pair<AppState, AppState>(AppState.RUNNING, AppState.STOPPING), new Pair<AppState, AppState>(AppState.STOPPING, appState));
        this.allowedTransitions = set;
        this.state = appState;
        this.stateLock = new ReentrantLock();
    }

    public final AppState getState() {
        return this.state;
    }

    public final boolean transitionTo(AppState newState) {
        boolean changed = false;
        this.stateLock.lock();
        try {
            // The check and the assignment both sit under the lock, so two callers cannot both
            // pass the check. Example: from RUNNING, transitionTo(STARTING) finds no (RUNNING,
            // STARTING) pair, logs, and returns false with the state still RUNNING.
            if (this.allowedTransitions.contains(TuplesKt.to(this.state, newState))) {
                logger.debug("State change: " + this.state + " -> " + newState);
                this.state = newState;
                changed = true;
            } else {
                logger.debug("State NOT changed: " + this.state + " -> " + newState);
            }
            return changed;
        }
        finally {
            this.stateLock.unlock();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker constructorMarker) {
            this();
        }
    }
}

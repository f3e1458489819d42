package com.mivilin.joinme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.application.SessionState;
import com.mivilin.joinme.application.SessionType;
import com.mivilin.joinme.util.ReceiverHelper;

/**
 * Connects VoIP once when the session reaches a state with audio: a presenter session, or a
 * viewer who is viewing or paused. Only meetings with VoIP that are not on the organizer's own
 * conference line qualify.
 */
public final class VoipAutoConnector {

    private final AppController app;
    /**
     * Set once the connect was made, or by stop; it is never cleared.
     */
    private boolean done = false;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkState();
        }
    };

    public VoipAutoConnector(AppController app) {
        this.app = app;
    }

    public void start() {
        AppGlobals.getBroadcastManager().registerReceiver(stateReceiver,
                ReceiverHelper.createIntentFilter("viewerStateChanged", "appStateChanged"));
        checkState();
    }

    public void stop() {
        done = true;
        AppGlobals.getBroadcastManager().unregisterReceiver(stateReceiver);
    }

    private void checkState() {
        MeetingSession session = app.getSession2();
        if (done || session == null || session.isEnding()) {
            return;
        }
        boolean audioState = app.getAppState() == SessionType.PRESENTER_SESSION
                || (app.getAppState() == SessionType.VIEWER_SESSION
                && (app.getViewerState() == SessionState.VIEWING || app.getViewerState() == SessionState.PAUSED));
        if (audioState && session.isVoipEnabled() && !session.getConferenceState().usesOwnConferenceLine()) {
            done = true;
            app.getVoIPManager().connect();
        }
    }
}

/*
 * Defines the timing hooks for app flows as start/stop pairs matched by name, plus default event
 * methods that each call one start or one stop. A flow is timed from the event that begins it to
 * the one that ends it. For example, onCallConnecting starts VoIP connect and onCallStarted stops
 * it. Six methods have no event alias: the starts of app cold start, login, auto login and
 * heads-up notification, and both ends of screen-share duration. Callers invoke these directly.
 */
package com.mivilin.joinme;

/**
 * Times the app's flows (PerformanceTraces): each flow has a start and a stop. The events that the
 * app reports, below the start/stop pairs, start or stop the flow they begin or end.
 */
public interface CallController {

    /**
     * The abstract methods are listed in no order; each start pairs with the stop of the same flow
     * name, such as startVideoConnect and stopVideoConnect.
     */
    void startVideoConnect();

    void stopVoIPConnect();

    void startPurlMeeting();

    void startConferenceNumberDownload();

    void startHeadsUpNotification();

    void startOtcMeeting();

    void stopAppColdStart();

    void stopScreenShareDuration();

    void startExitMeeting();

    void startScheduledMeeting();

    void stopVideoDisconnect();

    void stopAutoLogin();

    void startVoIPDisconnect();

    void stopSessionDuration();

    void startVideoDisconnect();

    void startAppColdStart();

    void stopMeetingJoin();

    void stopPurlMeeting();

    void stopLogin();

    void startLogin();

    void stopExitMeeting();

    void startScreenShareDuration();

    void stopConferenceNumberDownload();

    void startSessionDuration();

    void startVoIPConnect();

    void startMeetingJoin();

    void stopVideoConnect();

    void stopOtcMeeting();

    void stopScheduledMeeting();

    void startAutoLogin();

    void stopHeadsUpNotification();

    void stopVoIPDisconnect();

    /**
     * A heads-up notification action was used.
     */
    default void onUserInteraction() {
        stopHeadsUpNotification();
    }

    /**
     * Only the stop side of cold start has an event name; its start is called directly.
     */
    default void trackAppReady() {
        stopAppColdStart();
    }

    /**
     * The core has reset with the signed-in account.
     */
    default void trackReset() {
        stopAutoLogin();
    }

    default void onLoginFinished() {
        stopLogin();
    }

    /**
     * A pro account's call-in numbers are requested.
     */
    default void trackProAccount() {
        // Pairs with onPstnInfoReceived, which stops the same conference-number download flow.
        startConferenceNumberDownload();
    }

    default void onPstnInfoReceived() {
        stopConferenceNumberDownload();
    }

    /**
     * The one-time-code, personal URL and scheduled meeting flows each run from their trackStart
     * event to the matching session event below.
     */
    default void trackStartOneTimeCode() {
        startOtcMeeting();
    }

    default void trackOneTimeSession() {
        stopOtcMeeting();
    }

    default void trackStartPersonalUrl() {
        startPurlMeeting();
    }

    default void trackPersonalUrlSession() {
        stopPurlMeeting();
    }

    default void trackStartScheduledMeeting() {
        startScheduledMeeting();
    }

    default void trackScheduledSession() {
        stopScheduledMeeting();
    }

    /**
     * Joining with a code is timed until trackViewerSession stops the meeting-join flow.
     */
    default void trackJoinWithCode() {
        startMeetingJoin();
    }

    default void trackViewerSession() {
        stopMeetingJoin();
    }

    default void trackSessionStart() {
        startSessionDuration();
    }

    default void trackSessionEnd() {
        stopSessionDuration();
    }

    /**
     * The exit flow runs from here until resetSession.
     */
    default void trackEndMeeting() {
        startExitMeeting();
    }

    /**
     * The session is gone after the exit.
     */
    default void resetSession() {
        stopExitMeeting();
    }

    default void onCallConnecting() {
        startVoIPConnect();
    }

    default void onCallStarted() {
        stopVoIPConnect();
    }

    /**
     * VoIP disconnect runs from here to onCallEnded, and is separate from the connect pair above.
     */
    default void onCallDisconnecting() {
        startVoIPDisconnect();
    }

    default void onCallEnded() {
        stopVoIPDisconnect();
    }

    /**
     * The video pairs mirror the VoIP ones: a requested event starts the flow and the matching
     * done event stops it.
     */
    default void onVideoConnectRequested() {
        startVideoConnect();
    }

    default void onVideoConnected() {
        stopVideoConnect();
    }

    default void onVideoDisconnectRequested() {
        startVideoDisconnect();
    }

    default void onVideoDisconnected() {
        stopVideoDisconnect();
    }
}

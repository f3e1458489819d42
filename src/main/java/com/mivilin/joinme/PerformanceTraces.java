/*
 * Implements CallController by timing app and meeting phases with Firebase Performance traces. The
 * constructor creates one named trace per phase, and each startX/stopX pair starts and stops that
 * phase's trace, so the recorded duration is the span between the two calls. Each trace object is
 * created once and never replaced, so every call for a phase goes to the same object. Callers must
 * start a phase before stopping it and pair each start with one stop.
 */
package com.mivilin.joinme;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

public class PerformanceTraces implements CallController {
    /**
     * One trace per timed phase; after the constructor they are only started or stopped.
     */
    private Trace headsUpNotificationTrace;
    private Trace appColdStartTrace;
    private Trace autoLoginTrace;
    private Trace sessionDurationTrace;
    private Trace screenShareDurationTrace;
    private Trace meetingJoinTrace;
    private Trace exitMeetingTrace;
    private Trace startOtcMeetingTrace;
    private Trace startPurlMeetingTrace;
    private Trace startScheduledMeetingTrace;
    private Trace voIPConnectTrace;
    private Trace voIPDisconnectTrace;
    private Trace videoConnectTrace;
    private Trace videoDisconnectTrace;
    private Trace conferenceNumberDownloadTrace;
    private Trace loginTrace;


    /**
     * Each string is the name the phase is reported under in Firebase Performance; changing one
     * changes where its results appear.
     */
    public PerformanceTraces() {
        headsUpNotificationTrace = FirebasePerformance.getInstance().newTrace("headsUpNotification");
        appColdStartTrace = FirebasePerformance.getInstance().newTrace("appColdStart");
        autoLoginTrace = FirebasePerformance.getInstance().newTrace("autoLogin");
        sessionDurationTrace = FirebasePerformance.getInstance().newTrace("sessionDuration");
        screenShareDurationTrace = FirebasePerformance.getInstance().newTrace("screenShareDuration");
        meetingJoinTrace = FirebasePerformance.getInstance().newTrace("meetingJoin");
        exitMeetingTrace = FirebasePerformance.getInstance().newTrace("exitMeeting");
        startOtcMeetingTrace = FirebasePerformance.getInstance().newTrace("startOTCMeeting");
        startPurlMeetingTrace = FirebasePerformance.getInstance().newTrace("startPURLMeeting");
        startScheduledMeetingTrace = FirebasePerformance.getInstance().newTrace("startScheduledMeeting");
        voIPConnectTrace = FirebasePerformance.getInstance().newTrace("VoIPConnect");
        voIPDisconnectTrace = FirebasePerformance.getInstance().newTrace("VoIPDisconnect");
        videoConnectTrace = FirebasePerformance.getInstance().newTrace("videoConnect");
        videoDisconnectTrace = FirebasePerformance.getInstance().newTrace("videoDisconnect");
        conferenceNumberDownloadTrace = FirebasePerformance.getInstance().newTrace("conferenceNumberDownload");
        loginTrace = FirebasePerformance.getInstance().newTrace("login");
    }

    @Override
    public void startVideoConnect() {
        // Begins video connect timing; stopVideoConnect ends it.
        videoConnectTrace.start();
    }

    @Override
    public void stopVoIPConnect() {
        // Ends the trace that startVoIPConnect began.
        voIPConnectTrace.stop();
    }

    @Override
    public void startPurlMeeting() {
        // Begins PURL meeting start timing; stopPurlMeeting ends it.
        startPurlMeetingTrace.start();
    }

    @Override
    public void startConferenceNumberDownload() {
        // Begins timing the conference number download; stopConferenceNumberDownload ends it.
        conferenceNumberDownloadTrace.start();
    }

    @Override
    public void startHeadsUpNotification() {
        headsUpNotificationTrace.start();
    }

    @Override
    public void startOtcMeeting() {
        startOtcMeetingTrace.start();
    }

    @Override
    public void stopAppColdStart() {
        appColdStartTrace.stop();
    }

    @Override
    public void stopScreenShareDuration() {
        screenShareDurationTrace.stop();
    }

    @Override
    public void startExitMeeting() {
        exitMeetingTrace.start();
    }

    @Override
    public void startScheduledMeeting() {
        startScheduledMeetingTrace.start();
    }

    @Override
    public void stopVideoDisconnect() {
        videoDisconnectTrace.stop();
    }

    @Override
    public void stopAutoLogin() {
        autoLoginTrace.stop();
    }

    @Override
    public void startVoIPDisconnect() {
        voIPDisconnectTrace.start();
    }

    @Override
    public void stopSessionDuration() {
       // Ends session timing; the duration covers the whole span since startSessionDuration.
       sessionDurationTrace.stop();
    }

    @Override
    public void startVideoDisconnect() {
        videoDisconnectTrace.start();
    }

    @Override
    public void startAppColdStart() {
        // Begins cold start timing; stopAppColdStart ends it.
        appColdStartTrace.start();
    }

    @Override
    public void stopMeetingJoin() {
        meetingJoinTrace.stop();
    }

    @Override
    public void stopPurlMeeting() {
        // Stops the same trace object that startPurlMeeting started.
        startPurlMeetingTrace.stop();
    }

    @Override
    public void stopLogin() {
        loginTrace.stop();
    }

    @Override
    public void startLogin() {
        loginTrace.start();
    }

    @Override
    public void stopExitMeeting() {
        exitMeetingTrace.stop();
    }

    @Override
    public void startScreenShareDuration() {
        // Screen share timing runs until stopScreenShareDuration.
        screenShareDurationTrace.start();
    }

    @Override
    public void stopConferenceNumberDownload() {
        conferenceNumberDownloadTrace.stop();
    }

    @Override
    public void startSessionDuration() {
        sessionDurationTrace.start();
    }

    @Override
    public void startVoIPConnect() {
        voIPConnectTrace.start();
    }

    @Override
    public void startMeetingJoin() {
        meetingJoinTrace.start();
    }

    @Override
    public void stopVideoConnect() {
        videoConnectTrace.stop();
    }

    @Override
    public void stopOtcMeeting() {
        // Stops the same trace object that startOtcMeeting started.
        startOtcMeetingTrace.stop();
    }

    @Override
    public void stopScheduledMeeting() {
        // Stops the trace that startScheduledMeeting started.
        startScheduledMeetingTrace.stop();
    }

    @Override
    public void startAutoLogin() {
        autoLoginTrace.start();
    }

    @Override
    public void stopHeadsUpNotification() {
        headsUpNotificationTrace.stop();
    }

    @Override
    public void stopVoIPDisconnect() {
        voIPDisconnectTrace.stop();
    }
}

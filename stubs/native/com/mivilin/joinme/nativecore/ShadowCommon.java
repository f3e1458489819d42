// Stand-in for the native entry points of the meeting core (com.mivilin.joinme.common.Common, library
// "common"): a Robolectric shadow that hands each static native op to MeetingCore and its meeting service.
// Ops of jobs that the stand-in does not run yet are accepted and do nothing.
package com.mivilin.joinme.nativecore;

import android.os.Handler;

import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.common.ChangeUIOperations;
import com.mivilin.joinme.common.api.PlatformInfo;
import com.mivilin.joinme.common.callback.CommonCallback;
import com.mivilin.joinme.common.enums.CommonLogSeverityLevel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Robolectric runs these static methods in place of Common's native ones. The methods that do
 * something reach the shared core through MeetingCore.get(), so they act on the same state as the
 * other shadows here. Most of them store a flag on the core or pass the call on to the core or to
 * its service, push, scheduler or call-in parts. Several arguments are dropped: the sizes, client
 * id, user and endpoint names, process id, private-session flag, locale, frame rate and
 * compression ratio.
 */
@Implements(className = "com.mivilin.joinme.common.Common", isInAndroidSdk = false)
public class ShadowCommon {

    private static MeetingCore core() {
        return MeetingCore.get();
    }

    @Implementation
    protected static boolean initCommon(Handler handler, Runnable queueRunnable, ChangeUIOperations changeUIOperations,
            CommonCallback commonCallback, PlatformInfo platformInfo, IPreferences prefs, String clientId,
            String userName, String endpointName, boolean isDebuggable) {
        return core().initCommon(handler, queueRunnable, changeUIOperations, commonCallback, prefs,
                platformInfo.getBuildVersion());
    }

    @Implementation
    protected static boolean initRuntime(int width, int height, int maxImageWidth, int maxImageHeight,
            CommonLogSeverityLevel logSeverityLevel) {
        return core().initRuntime(logSeverityLevel);
    }

    @Implementation
    protected static void opSetLogSeverity(CommonLogSeverityLevel level) {
        core().logSeverity = level;
    }

    @Implementation
    protected static void opEnableVoipTraceLog(boolean enable) {
        core().voipTraceLog = enable;
    }

    @Implementation
    protected static void sendNetworkAvailable(boolean networkAvailable) {
        core().networkAvailable = networkAvailable;
    }

    @Implementation
    protected static void opBackgroundMode(boolean backgroundingAllowed) {
        core().backgroundMode = backgroundingAllowed;
    }

    @Implementation
    protected static void opSetCapabilities(int capabilities) {
        core().capabilities = capabilities;
    }

    @Implementation
    protected static void opUpdateAccountInfo(boolean timeZoneChanged) {
        core().updateAccountInfo();
    }

    @Implementation
    protected static void opRequestShutdown() {
        core().requestShutdown();
    }

    // The account: sign-in, sign-out, profile, avatar, personal background and personal link.

    @Implementation
    protected static void opStartLoginFlow(int authenticatedURLProcessID, String gicket) {
        core().startLoginFlow(gicket);
    }

    @Implementation
    protected static void opLogin(String sessionCode) {
        core().login(sessionCode);
    }

    @Implementation
    protected static void opLogout() {
        core().logout();
    }

    // Meetings: opStartSession's first flag asks for the personal link (the account's, if it has one), its
    // second ends the account's meeting elsewhere first (the concurrent-meeting dialog's choice), its third is
    // the start screen's force-unlock (its lock switch off).

    @Implementation
    protected static void opStartSession(boolean personalLink, boolean endOther, boolean unlocked) {
        String link = core().account.personalUrl;
        core().service.start(personalLink && !link.isEmpty() ? link : null, !unlocked, endOther);
    }

    @Implementation
    protected static void opStartSessionWithCode(String sessionCode, boolean isPrivateSession) {
        core().service.join(sessionCode);
    }

    @Implementation
    protected static void opKnock(String presenterName) {
        core().service.knock(presenterName);
    }

    @Implementation
    protected static void opPeerEnterSession(int peerId, boolean paused) {
        core().service.peerEnterSession(peerId, paused);
    }

    @Implementation
    protected static void opLockSession(boolean locked) {
        core().service.lock(locked);
    }

    @Implementation
    protected static void opRemovePeer(int peerId) {
        core().service.removePeer(peerId);
    }

    @Implementation
    protected static void opUpdateProfile(byte[] profile) {
        core().updateProfile(profile);
    }

    @Implementation
    protected static void opUploadAvatar(String fileName) {
        core().uploadAvatar(fileName);
    }

    @Implementation
    protected static void opDeleteAvatar() {
        core().deleteAvatar();
    }

    @Implementation
    protected static void opSetPersonalBackground(String fileName) {
        core().setPersonalBackground(fileName);
    }

    @Implementation
    protected static void opDisablePersonalBackground() {
        core().disablePersonalBackground();
    }

    @Implementation
    protected static void opCheckOrSetPURL(String session, boolean setPurl) {
        core().checkOrSetPersonalLink(session, setPurl);
    }

    @Implementation
    protected static void opRegisterForRemoteNotificationsWithDeviceToken(String deviceToken, String locale,
            String instanceIdentifier) {
        core().push.register(deviceToken, instanceIdentifier);
    }

    @Implementation
    protected static void opUnregisterForRemoteNotifications() {
        core().push.unregister();
    }

    @Implementation
    protected static void opStartSessionWithSessionDesc(byte[] sessionDesc) {
        core().scheduler.start(sessionDesc);
    }

    @Implementation
    protected static void opExitSession() {
        core().service.exit();
    }

    // Chat, pause, screen frames, recording and the presenter role

    @Implementation
    protected static void opChatMessageSend(int recipientId, String text) {
        core().service.chat(recipientId, text);
    }

    @Implementation
    protected static void opPauseSession(boolean isSessionPaused) {
        core().service.pause(isSessionPaused);
    }

    @Implementation
    protected static void updateScreenFrameBuffer(ByteBuffer buffer, int width, int height, int stride) {
        core().service.takeFrame(buffer, width, height, stride);
    }

    @Implementation
    protected static void opRecordingStart(int fps, int compressionRatio) {
        core().service.record(true);
    }

    @Implementation
    protected static void opRecordingStop() {
        core().service.record(false);
    }

    @Implementation
    protected static void opPresenterSwitchInitiate(int peerId) {
        core().service.initiateSwitch(peerId);
    }

    @Implementation
    protected static void opPresenterSwitchCancel() {
        core().service.cancelSwitch();
    }

    @Implementation
    protected static void opPresenterSwitchReplyToOffer(boolean accept) {
        core().service.replySwitch(accept);
    }

    @Implementation
    protected static void opPresenterSwitchReplyToRequest(int peerId, boolean accept) {
        core().service.replySwitch(accept);
    }

    // Ops of the later jobs: accepted, nothing happens yet.

    @Implementation protected static void opFeatureTrackingIncrement(int feature) {}
    @Implementation protected static void opFeatureTrackingSet(int feature, int value) {}
    @Implementation protected static void opGetAuthenticatedURL(int authenticatedURLProcessID) {}
    @Implementation protected static void opGetPSTNInfo() { core().callIn.reportAccountLine(); }
    @Implementation protected static void opSetPersonalBackgroundCancel() {}
    @Implementation protected static void updateScreenFrameSource() {}
}

/*
 * Describes the operations of the common layer as an interface. Most of them mirror the native
 * methods in Common. The exceptions: initCommon also takes CommonMedia and CommonVoIP,
 * opStartSessionWithSessionDesc and opUpdateProfile take SSessionDesc and SProfile objects rather
 * than FlatBuffer bytes, and opGetAuthenticatedURL has no counterpart here. It adds ten opMedia
 * operations for capture, rendering and sending, and five opVoIP operations for connection, muting
 * and volume.
 */
package com.mivilin.joinme.common;

import android.os.Handler;

import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.common.api.CommonMedia;
import com.mivilin.joinme.common.api.CommonVoIP;
import com.mivilin.joinme.common.api.PlatformInfo;
import com.mivilin.joinme.common.callback.CommonCallback;
import com.mivilin.joinme.common.enums.CommonLogSeverityLevel;
import com.mivilin.mediaclientlibjava.IVideoCaptureListener;

import java.nio.ByteBuffer;

public interface ICommon {
    /**
     * Returns a boolean like Common.initCommon, but carries two more arguments, media and voip,
     * ahead of the identity strings.
     */
    boolean initCommon(Handler handler, Runnable queueRunnable,
             ChangeUIOperations changeUIOperations, CommonCallback commonCallback,
             PlatformInfo platformInfo, IPreferences prefs, CommonMedia media, CommonVoIP voip,
             String clientId, String userName, String endpointName,
             boolean isDebuggable);

    boolean initRuntime(int width, int height, int maxImageWidth, int maxImageHeight, CommonLogSeverityLevel logSeverityLevel);

    void opBackgroundMode(boolean backgroundingAllowed);

    void opChatMessageSend(int localClientId, String text);

    void opCheckOrSetPURL(String session, boolean setPurl);

    void opDeleteAvatar();

    void opDisablePersonalBackground();

    void opEnableVoipTraceLog(boolean enable);

    void opExitSession();

    void opFeatureTrackingIncrement(int feature);

    void opFeatureTrackingSet(int feature, int value);

    void opGetPSTNInfo();

    void opKnock(String presenterName);

    void opLockSession(boolean locked);

    void opLogin(String sessionCode);

    void opLogout();

    void opPauseSession(boolean isSessionPaused);

    void opPeerEnterSession(int peerId, boolean paused);

    void opPresenterSwitchCancel();

    void opPresenterSwitchInitiate(int peerId);

    void opPresenterSwitchReplyToOffer(boolean accept);

    void opPresenterSwitchReplyToRequest(int peerId, boolean accept);

    void opRecordingStart(int fps, int compressionRatio);

    void opRecordingStop();

    void opRegisterForRemoteNotificationsWithDeviceToken(String deviceToken, String locale, String instanceIdentifier);

    void opRemovePeer(int peerId);

    void opRequestShutdown();

    void opSetCapabilities(int capabilities);

    void opSetLogSeverity(CommonLogSeverityLevel level);

    void opSetPersonalBackground(String fileName);

    void opSetPersonalBackgroundCancel();

    void opStartLoginFlow(int authenticatedURLProcessID, String gicket);

    void opStartSession(boolean createNewSession, boolean userHasScheduledMeetings, boolean userIsSignedIn);

    void opStartSessionWithCode(String sessionCode, boolean isPrivateSession);

    /**
     * Takes the typed description; an implementation backed by Common has to turn it into bytes,
     * which FlatbufferHelpers.pack(SSessionDesc) does.
     */
    void opStartSessionWithSessionDesc(SSessionDesc sessionDesc);

    void opUnregisterForRemoteNotifications();

    void opUpdateAccountInfo(boolean timeZoneChanged);

    /**
     * Same pattern as opStartSessionWithSessionDesc, with FlatbufferHelpers.pack(SProfile) giving
     * the bytes that Common.opUpdateProfile takes.
     */
    void opUpdateProfile(SProfile profile);

    void opUploadAvatar(String fileName);

    void sendNetworkAvailable(boolean networkAvailable);

    void updateScreenFrameBuffer(ByteBuffer buffer, int width, int height, int stride);

    void updateScreenFrameSource();

    /**
     * The opMedia and opVoIP operations below have no counterpart in Common.
     */
    void opMediaConnectAsSender();

    /**
     * Takes a listener type from com.mivilin.mediaclientlibjava, the only signature here tied to
     * that library.
     */
    void opMediaSetVideoCaptureListener(IVideoCaptureListener listener);

    void opMediaSetLocalFrameListener();

    void opMediaStartLocalStreamRendering();

    void opMediaSetRemoteFrameListener();

    void opMediaDisconnectAsSender();

    void opMediaPauseSendingAndReceiving(boolean pause);

    void opMediaRefreshDeviceList();

    void opMediaSetCaptureDevice(String id, int deviceType);

    void opMediaStopLocalStreamRendering();

    void opVoIPConnect();

    void opVoIPDisconnect();

    void opVoIPMute(boolean mute);

    /**
     * opVoIPMute and opVoIPMuteSession are separate operations, and both take the new muted state
     * as a boolean.
     */
    void opVoIPMuteSession(boolean mute);

    void opVoIPSetSpeakerVolume(float gain);
}

/*
 * Declares the Java side of a native bridge: every method here is static and native, so calls pass
 * straight into native code with no Java logic in between. initCommon hands over a Handler, a
 * Runnable, callback and platform objects, preferences and identity strings, and initRuntime
 * passes frame dimensions and a log level. The remaining methods each forward a single user or
 * session action, a frame buffer or the network state. Structured arguments cross as byte arrays,
 * as in opStartSessionWithSessionDesc and opUpdateProfile, which match what FlatbufferHelpers.pack
 * returns.
 */
package com.mivilin.joinme.common;

import android.os.Handler;

import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.common.api.PlatformInfo;
import com.mivilin.joinme.common.callback.CommonCallback;
import com.mivilin.joinme.common.enums.CommonLogSeverityLevel;

import java.nio.ByteBuffer;

/**
 * Package-private, so only code in com.mivilin.joinme.common can reach these entry points
 * directly.
 */
class Common
{
    /**
     * Returns a boolean from native code; unlike ICommon.initCommon it takes no CommonMedia or
     * CommonVoIP argument.
     */
    public static native boolean initCommon(Handler handler, Runnable queueRunnable,
            com.mivilin.joinme.common.ChangeUIOperations changeUIOperations, CommonCallback commonCallback,
            PlatformInfo platformInfo, IPreferences prefs, String clientId,
            String userName, String endpointName, boolean isDebuggable);
    
    public static native boolean initRuntime(int width, int height, int maxImageWidth, int maxImageHeight, CommonLogSeverityLevel logSeverityLevel);

    public static native void opBackgroundMode(boolean backgroundingAllowed);

    public static native void opChatMessageSend(int localClientId, String text);

    public static native void opCheckOrSetPURL(String session, boolean setPurl);

    public static native void opDeleteAvatar();

    public static native void opDisablePersonalBackground();

    public static native void opEnableVoipTraceLog(boolean enable);

    public static native void opExitSession();

    public static native void opFeatureTrackingIncrement(int feature);
    
    public static native void opFeatureTrackingSet(int feature, int value);
    
    /**
     * Takes the same authenticatedURLProcessID parameter as opStartLoginFlow, and has no
     * counterpart in ICommon.
     */
    public static native void opGetAuthenticatedURL(int authenticatedURLProcessID);
    
    public static native void opKnock(String presenterName);

    public static native void opGetPSTNInfo();

    public static native void opLockSession(boolean locked);

    public static native void opLogin(String sessionCode);

    public static native void opLogout();

    public static native void opPauseSession(boolean isSessionPaused);
    
    public static native void opPeerEnterSession(int peerId, boolean paused);

    public static native void opPresenterSwitchCancel();

    public static native void opPresenterSwitchInitiate(int peerId);

    public static native void opPresenterSwitchReplyToOffer(boolean accept);

    public static native void opPresenterSwitchReplyToRequest(int peerId, boolean accept);

    public static native void opRecordingStart(int fps, int compressionRatio);

    public static native void opRecordingStop();

    public static native void opRegisterForRemoteNotificationsWithDeviceToken(String deviceToken,
            String locale, String instanceIdentifier);

    public static native void opRemovePeer(int peerId);

    public static native void opRequestShutdown();

    public static native void opSetCapabilities(int capabilities);

    public static native void opSetLogSeverity(CommonLogSeverityLevel level);

    public static native void opSetPersonalBackground(String fileName);

    public static native void opSetPersonalBackgroundCancel();

    public static native void opStartLoginFlow(int authenticatedURLProcessID,
            String gicket);

    public static native void opStartSession(boolean createNewSession,
            boolean userHasScheduledMeetings, boolean userIsSignedIn);

    public static native void opStartSessionWithCode(String sessionCode,
            boolean isPrivateSession);

    /**
     * sessionDesc is a finished FlatBuffer, the form FlatbufferHelpers.pack(SSessionDesc) returns;
     * ICommon takes the SSessionDesc object itself.
     */
    public static native void opStartSessionWithSessionDesc(byte[] sessionDesc);

    public static native void opUnregisterForRemoteNotifications();

    public static native void opUpdateAccountInfo(boolean timeZoneChanged);

    public static native void opUploadAvatar(String fileName);

    public static native void sendNetworkAvailable(boolean networkAvailable);

    /**
     * Width, height and stride travel alongside the ByteBuffer, since a ByteBuffer carries no
     * image layout of its own.
     */
    public static native void updateScreenFrameBuffer(ByteBuffer buffer, int width,
            int height, int stride);

    public static native void updateScreenFrameSource();

    /**
     * profile is a finished FlatBuffer such as FlatbufferHelpers.pack(SProfile) produces,
     * mirroring the SProfile argument of ICommon.opUpdateProfile.
     */
    public static native void opUpdateProfile(byte[] profile);
    
}

/*
 * Forwards the app's calls on the ICommon interface into native code once the native libraries are
 * loaded. Most operations go straight to the static methods of Common. Media operations go to the
 * CommonMedia object and VoIP operations to the CommonVoIP object; initCommon stores both, so
 * those calls do nothing until initCommon has run with non-null objects. Session descriptions and
 * profiles are packed into flatbuffer byte arrays before they are passed to Common. Call
 * initCommon first, because it is the only place the two delegates are set.
 */
package com.mivilin.joinme.common;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.common.api.CommonMedia;
import com.mivilin.joinme.common.api.CommonVoIP;
import com.mivilin.joinme.common.api.PlatformInfo;
import com.mivilin.joinme.common.callback.CommonCallback;
import com.mivilin.joinme.common.enums.CommonLogSeverityLevel;
import com.mivilin.mediaclientlibjava.IVideoCaptureListener;

import java.nio.ByteBuffer;

/**
 * Implementation of Common API for OS interop.
 * DO NOT use directly, access through ICommon interface instead
 *
 * @see ICommon
 */
public class NativeCommon implements ICommon {

    static {
        // Runs once, when the class is first initialized, and loads the libraries in this order
        // with the shared C++ runtime first. If any one of them is missing, loadLibrary throws
        // UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("c++_shared");
        System.loadLibrary("uac");
        System.loadLibrary("common");
    }

    /**
     * Set only by initCommon and null until then; every opVoIP method checks it and does nothing
     * while it is null.
     */
    private CommonVoIP mCommonVoIP;
    /**
     * Set only by initCommon; every opMedia method checks it and does nothing while it is null.
     */
    private CommonMedia mCommonMedia;

    /**
     * Builds a new NativeCommonLogger on each call; all instances share one static SLF4J logger,
     * so it does not matter which instance is used.
     */
    private static NativeCommonLogger getCommonLogger() {
        return new NativeCommonLogger();
    }

    /**
     * Stores the media and VoIP delegates before calling Common.initCommon, so they stay set even
     * when native initialisation returns false. The two delegates are kept here and are not passed
     * to Common. Returns whatever Common.initCommon returns.
     */
    @Override
    public boolean initCommon(Handler uiHandler,
                              Runnable changeEnteredProc,
                              ChangeUIOperations changeUIProc,
                              CommonCallback commonCallback,
                              PlatformInfo pi,
                              IPreferences preferencesInterface,
                              CommonMedia commonMedia, CommonVoIP commonVoIP,
                              String installPath, String tempPath, String sourceDirectory,
                              boolean tenantMode) {

        mCommonMedia = commonMedia;
        mCommonVoIP = commonVoIP;

        return Common.initCommon(uiHandler, changeEnteredProc, changeUIProc, commonCallback,
                pi, preferencesInterface, installPath, tempPath, sourceDirectory, tenantMode);
    }

    /**
     * Passes the four integer settings and the log level to Common unchanged and returns its
     * result; their values are not checked here.
     */
    @Override
    public boolean initRuntime(int diag, int audio, int media, int im,
                               CommonLogSeverityLevel level) {
        return Common.initRuntime(diag, audio, media, im, level);
    }

    @Override
    public void opBackgroundMode(boolean enabled) {
        Common.opBackgroundMode(enabled);
    }

    @Override
    public void opChatMessageSend(int messageType, @NonNull String message) {
        Common.opChatMessageSend(messageType, message);
    }

    @Override
    public void opCheckOrSetPURL(@NonNull String purl, boolean doSet) {
        Common.opCheckOrSetPURL(purl, doSet);
    }

    @Override
    public void opDeleteAvatar() {
        Common.opDeleteAvatar();
    }

    @Override
    public void opDisablePersonalBackground() {
        Common.opDisablePersonalBackground();
    }

    @Override
    public void opEnableVoipTraceLog(boolean enable) {
        Common.opEnableVoipTraceLog(enable);
    }

    @Override
    public void opExitSession() {
        Common.opExitSession();
    }

    @Override
    public void opFeatureTrackingIncrement(int featureFlags) {
        Common.opFeatureTrackingIncrement(featureFlags);
    }

    @Override
    public void opFeatureTrackingSet(int id, int data) {
        Common.opFeatureTrackingSet(id, data);
    }

    @Override
    public void opGetPSTNInfo() {
        Common.opGetPSTNInfo();
    }

    @Override
    public void opKnock(@NonNull String userIdHash) {
        Common.opKnock(userIdHash);
    }

    @Override
    public void opLockSession(boolean lock) {
        Common.opLockSession(lock);
    }

    @Override
    public void opLogin(@NonNull String token) {
        Common.opLogin(token);
    }

    @Override
    public void opLogout() {
        Common.opLogout();
    }

    @Override
    public void opMediaConnectAsSender() {
        // Like every media operation below, this goes to the stored CommonMedia delegate and not
        // to Common. It is dropped without error if initCommon has not stored a delegate.
        if (mCommonMedia != null)
            mCommonMedia.opMediaConnectAsSender();
    }

    @Override
    public void opMediaDisconnectAsSender() {
        if (mCommonMedia != null)
            mCommonMedia.opMediaDisconnectAsSender();
    }

    @Override
    public void opMediaPauseSendingAndReceiving(boolean suspend) {
        if (mCommonMedia != null)
            mCommonMedia.opMediaPauseSendingAndReceiving(suspend);
    }

    @Override
    public void opMediaRefreshDeviceList() {
        if (mCommonMedia != null)
            mCommonMedia.opMediaRefreshDeviceList();
    }

    @Override
    public void opMediaSetCaptureDevice(String deviceName, int audioDeviceNumber) {
        if (mCommonMedia != null)
            mCommonMedia.opMediaSetCaptureDevice(deviceName, audioDeviceNumber);
    }

    @Override
    public void opMediaSetLocalFrameListener() {
        if (mCommonMedia != null)
            mCommonMedia.opMediaSetLocalFrameListener();
    }

    @Override
    public void opMediaSetRemoteFrameListener() {
        if (mCommonMedia != null)
            mCommonMedia.opMediaSetRemoteFrameListener();
    }

    /**
     * The listener is handed to the media delegate as is; if no delegate is set, the listener is
     * not registered anywhere and no error is raised.
     */
    @Override
    public void opMediaSetVideoCaptureListener(IVideoCaptureListener listener) {
        if (mCommonMedia != null)
            mCommonMedia.opMediaSetVideoCaptureListener(listener);
    }

    @Override
    public void opMediaStartLocalStreamRendering() {
        if (mCommonMedia != null)
            mCommonMedia.opMediaStartLocalStreamRendering();
    }

    @Override
    public void opMediaStopLocalStreamRendering() {
        if (mCommonMedia != null)
            mCommonMedia.opMediaStopLocalStreamRendering();
    }

    @Override
    public void opPauseSession(boolean pause) {
        Common.opPauseSession(pause);
    }

    @Override
    public void opPeerEnterSession(int userId, boolean inSession) {
        Common.opPeerEnterSession(userId, inSession);
    }

    @Override
    public void opPresenterSwitchCancel() {
        Common.opPresenterSwitchCancel();
    }

    @Override
    public void opPresenterSwitchInitiate(int userId) {
        Common.opPresenterSwitchInitiate(userId);
    }

    @Override
    public void opPresenterSwitchReplyToOffer(boolean accepted) {
        Common.opPresenterSwitchReplyToOffer(accepted);
    }

    @Override
    public void opPresenterSwitchReplyToRequest(int requestUserId, boolean accepted) {
        Common.opPresenterSwitchReplyToRequest(requestUserId, accepted);
    }

    /**
     * Duration and quality go to Common unchanged and are not checked here.
     */
    @Override
    public void opRecordingStart(int duration, int quality) {
        Common.opRecordingStart(duration, quality);
    }

    @Override
    public void opRecordingStop() {
        Common.opRecordingStop();
    }

    @Override
    public void opRegisterForRemoteNotificationsWithDeviceToken(@NonNull String token,
                                                                @NonNull String appBundleId,
                                                                @NonNull String appVersion) {
        Common.opRegisterForRemoteNotificationsWithDeviceToken(token, appBundleId, appVersion);
    }

    @Override
    public void opRemovePeer(int userId) {
        Common.opRemovePeer(userId);
    }

    @Override
    public void opRequestShutdown() {
        Common.opRequestShutdown();
    }

    @Override
    public void opSetCapabilities(int platformCapabilities) {
        Common.opSetCapabilities(platformCapabilities);
    }

    /**
     * Changes the native log level at any time after start-up; initRuntime also takes a level.
     */
    @Override
    public void opSetLogSeverity(CommonLogSeverityLevel level) {
        Common.opSetLogSeverity(level);
    }

    @Override
    public void opSetPersonalBackground(@NonNull String imageUrl) {
        Common.opSetPersonalBackground(imageUrl);
    }

    @Override
    public void opSetPersonalBackgroundCancel() {
        Common.opSetPersonalBackgroundCancel();
    }

    @Override
    public void opStartLoginFlow(int loginFlow, @NonNull String input) {
        Common.opStartLoginFlow(loginFlow, input);
    }

    @Override
    public void opStartSession(boolean stopAtMain, boolean suspendSession,
                               boolean reportRecordingEvents) {
        Common.opStartSession(stopAtMain, suspendSession, reportRecordingEvents);
    }

    @Override
    public void opStartSessionWithCode(@NonNull String code, boolean isOTC) {
        Common.opStartSessionWithCode(code, isOTC);
    }

    @Override
    public void opStartSessionWithSessionDesc(@NonNull SSessionDesc sSessionDesc) {
        // Serialises the session description with FlatbufferHelpers because Common takes it as a
        // byte array; a new packed copy is built on every call.
        byte[] buffer = FlatbufferHelpers.pack(sSessionDesc);
        Common.opStartSessionWithSessionDesc(buffer);
    }

    @Override
    public void opUnregisterForRemoteNotifications() {
        Common.opUnregisterForRemoteNotifications();
    }

    @Override
    public void opUpdateAccountInfo(boolean forcedUpdate) {
        Common.opUpdateAccountInfo(forcedUpdate);
    }

    @Override
    public void opUpdateProfile(@NonNull SProfile profile) {
        // Uses the same packing as for session descriptions: the profile is passed to Common as a
        // flatbuffer byte array.
        byte[] buffer = FlatbufferHelpers.pack(profile);
        Common.opUpdateProfile(buffer);
    }

    @Override
    public void opUploadAvatar(@NonNull String avatarImagePath) {
        Common.opUploadAvatar(avatarImagePath);
    }

    @Override
    public void opVoIPConnect() {
        // VoIP operations go to the CommonVoIP delegate from initCommon and are dropped silently
        // while it is null.
        if (mCommonVoIP != null)
            mCommonVoIP.opVoIPConnect();
    }

    @Override
    public void opVoIPDisconnect() {
        if (mCommonVoIP != null)
            mCommonVoIP.opVoIPDisconnect();
    }

    @Override
    public void opVoIPMute(final boolean mute) {
        if (mCommonVoIP != null)
            mCommonVoIP.opVoIPMute(mute);
    }

    @Override
    public void opVoIPMuteSession(boolean mute) {
        if (mCommonVoIP != null)
            mCommonVoIP.opVoIPMuteSession(mute);
    }

    @Override
    public void opVoIPSetSpeakerVolume(float level) {
        // The volume level is forwarded unchanged, with no range check here.
        if (mCommonVoIP != null)
            mCommonVoIP.opVoIPSetSpeakerVolume(level);
    }

    /**
     * Reports network availability to native code as given; this class keeps no state about it.
     */
    @Override
    public void sendNetworkAvailable(boolean available) {
        Common.sendNetworkAvailable(available);
    }

    @Override
    public void updateScreenFrameBuffer(ByteBuffer buf, int width, int height, int stride) {
        // Passes the buffer itself, along with its width, height and stride, to Common; the buffer
        // size is not checked against those values here.
        Common.updateScreenFrameBuffer(buf, width, height, stride);
    }

    @Override
    public void updateScreenFrameSource() {
        Common.updateScreenFrameSource();
    }
}

/*
 * Maps centered notification kinds to int codes that run without gaps from Invalid at 0 to
 * ProfileUpdateFailed at 39. getByValue resolves a raw code through DeviceUtils.enumFromValue,
 * passing Invalid and the class with it.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

public enum ECenteredNotificationType implements IntEnum {
    Invalid(0),
    StartupOneTimeCode(1),
    StartupPersonalLink(2),
    FirstPeer(3),
    ReconnectingHost(4),
    ReconnectedWindowSharing(5),
    ReconnectedScreenSharing(6),
    ReconnectedSharingPaused(7),
    ReconnectedViewer(8),
    LockMeetingPersonalLink(9),
    LockMeetingOneTimeCode(10),
    UnlockMeetingPersonalLink(11),
    UnlockMeetingOneTimeCode(12),
    RcStartClient(13),
    RcStartHost(14),
    RcEndClient(15),
    RcEndHost(16),
    RcRefused(17),
    ShareStop(18),
    ShareStart(19),
    MonitorSharing(20),
    MonitorSharingPaused(21),
    NewPresenter(22),
    PresenterReconnecting(23),
    DeclinedPresenterRole(24),
    PresenterRequestRefused(25),
    RcNotAvailable(26),
    SharedWindowNotAvailable(27),
    WindowPartiallyAvailable(28),
    WindowCoveredButAvailable(29),
    WindowBeingShared(30),
    SystemMessage(31),
    ViewersCanAnnotate(32),
    ViewersCannotAnnotate(33),
    PresenterDeclineAnnotationRequest(34),
    IncomingViewerWithoutAnnotate(35),
    FirstAnnotateWhatSomebodyCantSee(36),
    ShareStopWhileRecording(37),
    ShareStopWhileRecordingNoAudio(38),
    /**
     * The next unused code after this last constant is 40.
     */
    ProfileUpdateFailed(39);

    private final int mValue;

    ECenteredNotificationType(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    /**
     * Lookup by value depends on each code being distinct, as all 40 codes here are.
     */
    public static ECenteredNotificationType getByValue(int value) {
        return DeviceUtils.enumFromValue(value, Invalid, ECenteredNotificationType.class);
    }
}

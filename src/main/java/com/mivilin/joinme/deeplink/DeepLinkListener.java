/*
 * Lets one listener answer the router's event methods through whichever of several method names it
 * overrides. Each event default tries its handlers in a fixed order with ||, stopping at the first
 * that returns true, and every fallback handler here returns false unless overridden. Start events
 * share a last step through onStartLink, invite events have no such step, and a listener that
 * overrides an event method itself replaces that whole chain.
 */
package com.mivilin.joinme.deeplink;

/**
 * Handles the deep link events that DeepLinkRouter finds in a URI. Each returns true when the link
 * was handled there. The router calls the first group; a listener may instead implement one of
 * the other names, which the first group hands on to. Anything not implemented is not handled.
 */
public interface DeepLinkListener {

    /**
     * The events the router reports.
     */
    default boolean onAutoLoginTicket(String autoLoginTicket) {
        // Example: a listener that overrides only onAutoLogin to return true gets false from
        // handleAutoLoginTicket, then true from onAutoLogin, and onAutoLoginDeeplink is never
        // called.
        return handleAutoLoginTicket(autoLoginTicket) || onAutoLogin(autoLoginTicket)
                || onAutoLoginDeeplink(autoLoginTicket);
    }

    default boolean onJoinMeeting(String meetingCode, boolean httpJoin) {
        // The same httpJoin value is passed as isPersonalUrl to handleMeetingCode and as
        // isNetworkUri to the other two.
        return handleMeetingCode(meetingCode, httpJoin) || onJoinDeeplink(meetingCode, httpJoin)
                || onMeetingCodeEntered(meetingCode, httpJoin);
    }

    default boolean onOpenJoinScreen() {
        return handleMeetingLink() || onJoinAttemptDeeplink() || onJoinRequested();
    }

    default boolean onStartOtc() {
        return handleOtcLink() || onStartLink();
    }

    /**
     * Plain and unlocked personal-URL starts take the same path, so handlePurlLink cannot tell
     * them apart.
     */
    default boolean onStartPurl() {
        return handlePurlLink() || onStartLink();
    }

    default boolean onStartUnlockedPurl() {
        return handlePurlLink() || onStartLink();
    }

    default boolean onStartAudioOnly() {
        return handleAudioOnlyLink() || onStartLink();
    }

    /**
     * Invites have no start-link fallback; only the audio-only invite tries a second handler.
     */
    default boolean onInviteOtc() {
        return handleInviteLink();
    }

    default boolean onInvitePurl() {
        return handleInviteLink();
    }

    default boolean onInviteAudioOnly() {
        return handleInviteLink() || onSendAudioOnlyInvite();
    }

    /**
     * The path goes to onViewerCodeEntered as its viewer code, while handlePstnLink gets no
     * argument.
     */
    default boolean onPstnLine(String path) {
        return handlePstnLink() || onViewerCodeEntered(path);
    }

    /**
     * A start link of any kind.
     */
    default boolean onStartLink() {
        // Reached only after a kind-specific start handler returned false; overriding it replaces
        // this three-step chain for every start kind.
        return handleStartLink() || onStartMeetingDeeplink() || onStartRequested();
    }

    /**
     * The other names listeners implement.
     */
    default boolean handleAutoLoginTicket(String autoLoginTicket) {
        return false;
    }

    default boolean onAutoLogin(String autoLoginTicket) {
        return false;
    }

    default boolean onAutoLoginDeeplink(String autoLoginTicket) {
        return false;
    }

    default boolean handleMeetingCode(String meetingCode, boolean isPersonalUrl) {
        return false;
    }

    default boolean onJoinDeeplink(String meetingCode, boolean isNetworkUri) {
        return false;
    }

    default boolean onMeetingCodeEntered(String meetingCode, boolean isNetworkUri) {
        return false;
    }

    default boolean handleViewerCode(String viewerCode) {
        return false;
    }

    default boolean onViewerCode(String viewerCode) {
        return false;
    }

    default boolean onViewerDeeplink(String viewerCode) {
        return false;
    }

    default boolean onViewerCodeEntered(String viewerCode) {
        return false;
    }

    default boolean handleMeetingLink() {
        return false;
    }

    default boolean onJoinAttemptDeeplink() {
        return false;
    }

    default boolean onJoinRequested() {
        return false;
    }

    default boolean handleStartLink() {
        return false;
    }

    default boolean onStartMeetingDeeplink() {
        return false;
    }

    default boolean onStartRequested() {
        return false;
    }

    default boolean handleOtcLink() {
        return false;
    }

    default boolean handlePurlLink() {
        return false;
    }

    default boolean handleAudioOnlyLink() {
        return false;
    }

    default boolean handleInviteLink() {
        return false;
    }

    default boolean onSendAudioOnlyInvite() {
        return false;
    }

    default boolean handlePstnLink() {
        return false;
    }

    default boolean handleLegacyLink() {
        return false;
    }

    default boolean onOpenApp() {
        return false;
    }

    default boolean onOpenSettings() {
        return false;
    }

    default boolean onSettingsDeeplink() {
        return false;
    }

    default boolean onOpenUpgrade() {
        return false;
    }

    default boolean onUpgradeDeeplink() {
        return false;
    }

    default boolean onSignInDeeplink() {
        return false;
    }

    default boolean onLoginRequested() {
        return false;
    }

    default boolean onSignUpDeeplink() {
        return false;
    }

    default boolean onHomeDeeplink() {
        return false;
    }

    default boolean onScheduleDeeplink() {
        return false;
    }

    default boolean onScheduleRequested() {
        return false;
    }

    default boolean onRecentRequested() {
        return false;
    }

    default boolean onContactsRequested() {
        return false;
    }

    default boolean isViewerCodeAllowed() {
        return false;
    }

    default boolean isMeetingCodeAllowed() {
        return false;
    }
}

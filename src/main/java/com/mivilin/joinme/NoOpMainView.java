/*
 * Lets callers keep using the activity's current MeetingView with no null check while no real view
 * exists. It keeps no state, so the one shared object serves every such period and each call has
 * no lasting effect.
 */
package com.mivilin.joinme;

import android.view.View;

import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.meetings.PhoneNumbersListener;
import com.mivilin.joinme.presenter.PresenterCallbacks;
import com.mivilin.joinme.ui.Theme;

import java.util.ArrayList;

/**
 * The MeetingView that JoinMeActivity holds while it has no fragments to show (before onStart, after
 * onStop and onSaveInstanceState): every call is dropped, handleBack is false and no fragment or
 * view is found.
 */
public final class NoOpMainView implements MeetingView {
    /**
     * The only instance; with no fields, sharing it carries nothing from one period to the next.
     */
    public static final NoOpMainView INSTANCE = new NoOpMainView();

    /**
     * Private so that INSTANCE stays the single object.
     */
    private NoOpMainView() {
    }

    /**
     * Every show and query method has an empty body: the request is dropped rather than queued, so
     * nothing appears when a real view returns.
     */
    @Override
    public void showSatisfactionSurvey() {
    }

    @Override
    public void showLogoutConfirm(String email) {
    }

    @Override
    public void showInternationalCallWarning(String callString, String countryIso) {
    }

    @Override
    public void showBrowserUpdate() {
    }

    @Override
    public void showDialInNumbers(PhoneNumbersListener listener, ArrayList<Integer> phoneNumberIds) {
    }

    @Override
    public void showPrivacyWarningDialog(PresenterCallbacks presenterCallbacks) {
    }

    @Override
    public void showReportProblem() {
    }

    @Override
    public void showSuggestReview() {
    }

    @Override
    public void showMeetingEditor(int meetingId) {
    }

    @Override
    public void showRemovePeer(Theme theme, String peerName, int peerId) {
    }

    @Override
    public void showTrialEnd(String purl) {
    }

    @Override
    public void showMeetingDetails(int meetingId) {
    }

    @Override
    public void showSettings() {
    }

    @Override
    public void showHome() {
    }

    @Override
    public void showPstnLineNumbers() {
    }

    @Override
    public void showProfile() {
    }

    @Override
    public boolean handleBack() {
        // False means back was not consumed, so the caller goes on with its own back handling.
        return false;
    }

    @Override
    public void showPeople(Theme theme) {
    }

    @Override
    public void showPayWall(boolean notExpired) {
    }

    @Override
    public void showMeetings() {
    }

    @Override
    public void showSubscriptionRequired(Theme theme, int type, boolean showCancel) {
    }

    @Override
    public void showPstnNumbers(Theme theme) {
    }

    @Override
    public void showAvatarSelector(Theme theme) {
    }

    @Override
    public void queryExitSession(Theme theme) {
    }

    @Override
    public void showTrialIntro() {
    }

    @Override
    public void showViewer() {
    }

    @Override
    public void showSetName(Theme theme) {
    }

    @Override
    public void showLiteFeatureWarning() {
    }

    @Override
    public void showLogin(String loginUrl, String resultPath) {
    }

    @Override
    public void updateReconnecting(boolean running, Theme theme) {
    }

    @Override
    public void showEditPurl(Theme theme) {
    }

    @Override
    public void showPresenter() {
    }

    @Override
    public void showSessionFeatureWarning() {
    }

    @Override
    public void showChatRecipients(Theme theme) {
    }

    @Override
    public void showVideoPreview(Theme theme) {
    }

    @Override
    public void showAudioSelector(Theme theme) {
    }

    @Override
    public void showChat(Theme theme) {
    }

    @Override
    public void showVideoDisabled(Theme theme) {
    }

    @Override
    public void showPstn(Theme theme) {
    }

    @Override
    public void showSendCallInDetails(Theme theme) {
    }

    @Override
    public void showPersonalBackgroundPicker(Theme theme) {
    }

    @Override
    public void showPassPresenter(Theme theme) {
    }

    /**
     * The fragment is dropped, which keeps getFragment returning null.
     */
    @Override
    public void attachFragment(ThemedDialogFragment fragment) {
    }

    @Override
    public ThemedDialogFragment getFragment() {
        // Callers must cope with null here, since no fragment is ever attached.
        return null;
    }

    @Override
    public View getTopCoordinator() {
        // Null, as there is no view to anchor anything to.
        return null;
    }
}

/*
 * Lists each screen, dialog and warning the meeting UI can be asked to show, plus back handling
 * and the reconnecting indicator, as one contract for the implementer. Callers choose a
 * destination by calling the matching method. Many methods take a Theme so the target can be
 * styled for the caller's role. Several take ids or strings that identify what to show, such as a
 * meeting id, a peer name and id, or a list of dial-in number ids with a listener for the result.
 */
package com.mivilin.joinme;

import com.mivilin.joinme.dialog.DialogHost;
import com.mivilin.joinme.meetings.PhoneNumbersListener;
import com.mivilin.joinme.presenter.PresenterCallbacks;
import com.mivilin.joinme.ui.Theme;

import java.util.ArrayList;

/**
 * Screen contract for a meeting. A presenter drives it after being bound through showPrivacyWarningDialog.
 * Implementers must also satisfy DialogHost and NotificationView.
 */
public interface MeetingView extends DialogHost, NotificationView {

    void showSatisfactionSurvey();

    void showLogoutConfirm(String email);

    void showInternationalCallWarning(String callString, String countryIso);

    void showBrowserUpdate();

    void showDialInNumbers(PhoneNumbersListener listener, ArrayList<Integer> phoneNumberIds);

    void showPrivacyWarningDialog(PresenterCallbacks presenterCallbacks);

    void showReportProblem();

    void showSuggestReview();

    void showMeetingEditor(int meetingId);

    void showRemovePeer(Theme theme, String peerName, int peerId);

    void showTrialEnd(String purl);

    void showMeetingDetails(int meetingId);

    void showSettings();

    void showHome();

    void showPstnLineNumbers();

    void showProfile();

    /**
     * The only member that returns a value; the caller receives the implementer's boolean answer
     * for a back press.
     */
    boolean handleBack();

    void showPeople(Theme theme);

    void showPayWall(boolean notExpired);

    void showMeetings();

    void showSubscriptionRequired(Theme theme, int type, boolean showCancel);

    void showPstnNumbers(Theme theme);

    void showAvatarSelector(Theme theme);

    void queryExitSession(Theme theme);

    void showTrialIntro();

    void showViewer();

    void showSetName(Theme theme);

    void showLiteFeatureWarning();

    void showLogin(String loginUrl, String resultPath);

    /**
     * One method covers both states of the reconnecting indicator; the running flag selects which
     * state, and the theme styles it.
     */
    void updateReconnecting(boolean running, Theme theme);

    void showEditPurl(Theme theme);

    void showPresenter();

    void showSessionFeatureWarning();

    void showChatRecipients(Theme theme);

    void showVideoPreview(Theme theme);

    void showAudioSelector(Theme theme);

    void showChat(Theme theme);

    void showVideoDisabled(Theme theme);

    void showPstn(Theme theme);

    void showSendCallInDetails(Theme theme);

    void showPersonalBackgroundPicker(Theme theme);

    void showPassPresenter(Theme theme);
}

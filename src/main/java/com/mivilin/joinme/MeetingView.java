package com.mivilin.joinme;

import com.mivilin.joinme.dialog.DialogHost;
import com.mivilin.joinme.meetings.PhoneNumbersListener;
import com.mivilin.joinme.presenter.PresenterCallbacks;
import com.mivilin.joinme.ui.Theme;

import java.util.ArrayList;

/**
 * Screen contract for a meeting. A presenter drives it after being bound through bindPresenter.
 * Implementers must also satisfy DialogHost and NotificationView.
 */
public interface MeetingView extends DialogHost, NotificationView {

    void reconnect();

    void showError(String errorText);

    void showNotification(String notificationTitle, String notificationBody);

    void dismissDialog();

    void onSelectionChanged(PhoneNumbersListener listener, ArrayList<Integer> selected);

    void bindPresenter(PresenterCallbacks presenterCallbacks);

    void clearSelection();

    void refresh();

    void setProgress(int progress);

    void showMessage(Theme theme, String message, int length);

    void showToast(String message);

    void setOrientation(int orientation);

    void finishView();

    /**
     * These lifecycle-named methods carry no ordering rules of their own in this interface.
     */
    void onStop();

    void onPause();

    void onStart();

    boolean isActive();

    void switchTheme(Theme theme);

    void setMuted(boolean muted);

    void onResume();

    void showPage(Theme theme, int pageNumber, boolean largeCorkscrew);

    void setViewMode(Theme theme);

    void onSessionStarted(Theme theme);

    void setTheme(Theme theme);

    void onBack();

    void onMeetingEnded();

    void onThemeChanged(Theme theme);

    void hideControls();

    void showTitleAndBody(String title, String body);

    void updateState(boolean agreedToEula, Theme theme);

    void showPresenterDetails(Theme theme);

    void hideKeyboard();

    void close();

    void onSwitch(Theme theme);

    void showSettings(Theme theme);

    void showPresenterList(Theme theme);

    void showRoster(Theme theme);

    void showChat(Theme theme);

    void showHelp(Theme theme);

    void showPresenter(Theme theme);

    void showTheme(Theme theme);

    void showViewer(Theme theme);
}

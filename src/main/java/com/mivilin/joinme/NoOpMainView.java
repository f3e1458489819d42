package com.mivilin.joinme;

import android.view.View;

import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.meetings.PhoneNumbersListener;
import com.mivilin.joinme.presenter.PresenterCallbacks;
import com.mivilin.joinme.ui.Theme;

import java.util.ArrayList;

/**
 * The MeetingView that JoinMeActivity holds while it has no fragments to show (before onStart, after
 * onStop and onSaveInstanceState): every call is dropped, isActive is false and no fragment or
 * view is found.
 */
public final class NoOpMainView implements MeetingView {
    public static final NoOpMainView INSTANCE = new NoOpMainView();

    private NoOpMainView() {
    }

    @Override
    public void reconnect() {
    }

    @Override
    public void showError(String errorText) {
    }

    @Override
    public void showNotification(String notificationTitle, String notificationBody) {
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void onSelectionChanged(PhoneNumbersListener listener, ArrayList<Integer> selected) {
    }

    @Override
    public void bindPresenter(PresenterCallbacks presenterCallbacks) {
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setProgress(int progress) {
    }

    @Override
    public void showMessage(Theme theme, String message, int length) {
    }

    @Override
    public void showToast(String message) {
    }

    @Override
    public void setOrientation(int orientation) {
    }

    @Override
    public void finishView() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void switchTheme(Theme theme) {
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void showPage(Theme theme, int pageNumber, boolean largeCorkscrew) {
    }

    @Override
    public void setViewMode(Theme theme) {
    }

    @Override
    public void onSessionStarted(Theme theme) {
    }

    @Override
    public void setTheme(Theme theme) {
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onMeetingEnded() {
    }

    @Override
    public void onThemeChanged(Theme theme) {
    }

    @Override
    public void hideControls() {
    }

    @Override
    public void showTitleAndBody(String title, String body) {
    }

    @Override
    public void updateState(boolean agreedToEula, Theme theme) {
    }

    @Override
    public void showPresenterDetails(Theme theme) {
    }

    @Override
    public void hideKeyboard() {
    }

    @Override
    public void close() {
    }

    @Override
    public void onSwitch(Theme theme) {
    }

    @Override
    public void showSettings(Theme theme) {
    }

    @Override
    public void showPresenterList(Theme theme) {
    }

    @Override
    public void showRoster(Theme theme) {
    }

    @Override
    public void showChat(Theme theme) {
    }

    @Override
    public void showHelp(Theme theme) {
    }

    @Override
    public void showPresenter(Theme theme) {
    }

    @Override
    public void showTheme(Theme theme) {
    }

    @Override
    public void showViewer(Theme theme) {
    }

    @Override
    public void attachFragment(ThemedDialogFragment fragment) {
    }

    @Override
    public ThemedDialogFragment getFragment() {
        return null;
    }

    @Override
    public View getTopCoordinator() {
        return null;
    }
}

package com.mivilin.joinme.presenter;

/**
 * Receives the choice made in PresenterPrivacyDialog; the dialog's target fragment implements it.
 */
public interface PresenterCallbacks {

    void setPrivacyAndRequest(boolean doNotShowAgain);

    void dismissOnboarding();
}

package com.mivilin.joinme.presenter;

/**
 * Receives the answer of the privacy warning shown before screen sharing starts.
 */
public interface PresenterListener {
    /**
     * The user accepted; the flag tells whether the warning is to be skipped from now on.
     */
    void onPrivacyDecision(boolean doNotShowPrivacyDialogAgain);

    /**
     * The user declined, so presenting does not start.
     */
    void onOnboardingSkipped();
}

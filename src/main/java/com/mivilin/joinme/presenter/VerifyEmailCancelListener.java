/*
 * Handles the verify-email dialog's cancel button by logging one analytics event. It takes no
 * other action, and the dialog library handles dismissal itself.
 */
package com.mivilin.joinme.presenter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.application.AppServices;

final class VerifyEmailCancelListener implements MaterialDialog.SingleButtonCallback {
    public static final VerifyEmailCancelListener INSTANCE = new VerifyEmailCancelListener();

    VerifyEmailCancelListener() {
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        AppServices.getAnalyticsTracker().trackEvent("recording_verify_dialog", "recording_verify_cancel");
    }
}

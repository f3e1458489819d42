/*
 * Handles the Tell me how button on the verify-email dialog. It logs analytics and, when a feature
 * tracker exists, a feature event. It then requests an authenticated email-verification URL, which
 * EmailVerificationUrlCallback opens in a custom tab.
 */
package com.mivilin.joinme.presenter;

import com.afollestad.materialdialogs.DialogAction;
import com.mivilin.joinme.FeatureTracker;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.AuthenticatedUrlOp;
import com.mivilin.joinme.common.enums.EAuthURLType;
import com.mivilin.joinme.common.enums.EFeatureTracking;

final class TellMeHowListener implements MaterialDialog.SingleButtonCallback {
    public static final TellMeHowListener INSTANCE = new TellMeHowListener();

    TellMeHowListener() {
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        AppServices.getAnalyticsTracker().trackEvent("recording_verify_dialog", "tell_me_how");
        FeatureTracker featureTracker = AppServices.getFeatureTracker();
        // Feature tracking is skipped when no tracker is available, but the analytics call above
        // has no such check.
        if (featureTracker != null) {
            featureTracker.track(EFeatureTracking.FT_UI_FLOATING_VERIFY_EMAIL_TELL_ME_HOW);
        }
        // A new operation is created on each click, and the result arrives later through the
        // shared callback instance.
        new AuthenticatedUrlOp().getAuthenticatedUrl(EAuthURLType.EmailVerification, EmailVerificationUrlCallback.INSTANCE);
    }
}

/*
 * Records a press of the Chrome update dialog's cancel button as an analytics event and, when a
 * feature tracker exists, as a feature event. Its one shared stateless INSTANCE is the dialog's
 * negative-button callback.
 */
package com.mivilin.joinme.home;

import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.FeatureTracker;

final class ChromeUpdateCancelListener implements MaterialDialog.SingleButtonCallback {

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction dialogAction) {
        AppServices.getAnalyticsTracker().trackEvent("chrome_update_required_dialog", "update_cancel");
        FeatureTracker tracker = AppServices.getFeatureTracker();
        // The feature tracker may be absent, so only it is null-checked.
        if (tracker != null) {
            tracker.track(EFeatureTracking.FT_UI_DIALOG_UPDATE_REQUIRED_CANCEL);
        }
    }

    public static final ChromeUpdateCancelListener INSTANCE = new ChromeUpdateCancelListener();
}

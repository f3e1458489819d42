/*
 * Records a press of the concurrent-meeting dialog's cancel button as an analytics event and, if a
 * feature tracker exists, as a dialog-closed feature event. Its single stateless INSTANCE is
 * shared as that dialog's negative-button callback.
 */
package com.mivilin.joinme.home;

import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.FeatureTracker;

final class ConcurrentMeetingCancelListener implements MaterialDialog.SingleButtonCallback {

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction dialogAction) {
        AppServices.getAnalyticsTracker().trackEvent("concurrent_meeting_dialog", "concurrent_meeting_cancel");
        FeatureTracker tracker = AppServices.getFeatureTracker();
        // The tracker is optional, so it is null-checked.
        if (tracker != null) {
            tracker.track(EFeatureTracking.FT_UI_DIALOG_CONCURRENT_MEETING_DIALOG_CLOSED);
        }
    }

    public static final ConcurrentMeetingCancelListener INSTANCE = new ConcurrentMeetingCancelListener();
}

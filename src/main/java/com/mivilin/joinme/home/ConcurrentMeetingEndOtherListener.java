/*
 * Handles the positive button of the concurrent-meeting dialog. It records an analytics event and,
 * if possible, a force-start feature event. It then asks the AppController given at construction
 * to start its pending meeting request with its pending options, passing true.
 */
package com.mivilin.joinme.home;

import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.FeatureTracker;

final class ConcurrentMeetingEndOtherListener implements MaterialDialog.SingleButtonCallback {

        @Override
        public final void onClick(MaterialDialog dialog, DialogAction dialogAction) {
            AppServices.getAnalyticsTracker().trackEvent("concurrent_meeting_dialog", "concurrent_meeting_end_other");
            FeatureTracker tracker = AppServices.getFeatureTracker();
            if (tracker != null) {
                tracker.track(EFeatureTracking.FT_UI_DIALOG_CONCURRENT_MEETING_FORCE_START);
            }
            AppController controller = appController;
            // With a null controller only the tracking runs and no meeting is started.
            if (controller != null) {
                controller.startMeeting(appController.getPendingMeetingRequest(), true, appController.getPendingMeetingOptions());
            }
        }

        /**
         * May receive null when no AppController was available to the dialog.
         */
        ConcurrentMeetingEndOtherListener(AppController appController) {
            this.appController = appController;
        }

        final AppController appController;

    }

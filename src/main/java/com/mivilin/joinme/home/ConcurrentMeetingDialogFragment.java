/*
 * Warns that the user already has a meeting running and offers to end it. onCreateDialog builds
 * the message, adding a sentence about hosting multiple meetings when the account reports isMah.
 * It hands the current AppController to ConcurrentMeetingEndOtherListener for the positive button,
 * while ConcurrentMeetingCancelListener handles cancel. onResume records the dialog appearing and
 * onDismiss records it closing.
 */
package com.mivilin.joinme.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.dialog.ModalDialogFragment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.FeatureTracker;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.HashMap;

public final class ConcurrentMeetingDialogFragment extends ModalDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        String text = getString(R.string.CONCURRENT_MEETING_ALREADY_HAVE);
        AppController appController = AppServices.getAppController();
        // With no AppController there is no account, so the extra sentence is left off, but the
        // null controller is still passed to the end-other listener.
        SAccount account = appController != null ? appController.getAccount() : null;
        if (account != null && account.isMah()) {
            text = text + " " + getString(R.string.CONCURRENT_MEETING_HOST_MULTIPLE_MEETINGS);
        }
        // The controller is captured when the dialog is built, not looked up when the button is
        // pressed.
        MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder(
                ThemeUtils.wrapContext((Context) getActivity(), getDialogTheme()))
                .content((CharSequence) text)
                .positiveText(R.string.CONCURRENT_MEETING_END_OTHER)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive((MaterialDialog.SingleButtonCallback) new ConcurrentMeetingEndOtherListener(appController))
                .onNegative((MaterialDialog.SingleButtonCallback) ConcurrentMeetingCancelListener.INSTANCE);
        MaterialDialog materialDialog = materialDialogBuilder.build();
        return (Dialog) materialDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppServices.getAnalyticsTracker().trackScreen("concurrent_meeting_dialog");
        FeatureTracker tracker = AppServices.getFeatureTracker();
        if (tracker != null) {
            // Sent on each resume, so coming back to the app with the dialog still open records
            // another appearance.
            tracker.track(EFeatureTracking.FT_UI_DIALOG_CONCURRENT_MEETING_DIALOG_APPEARED);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        FeatureTracker tracker = AppServices.getFeatureTracker();
        if (tracker != null) {
            // Sent on every dismissal, whichever way the dialog was closed.
            tracker.track(EFeatureTracking.FT_UI_DIALOG_CONCURRENT_MEETING_DIALOG_CLOSED);
        }
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    private HashMap viewCache;
}

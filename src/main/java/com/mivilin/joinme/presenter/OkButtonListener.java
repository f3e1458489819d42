/*
 * Logs an OK click on the recording-finished dialog to analytics, labelled by the checkbox state.
 * The setting itself is saved separately by DontShowAgainListener.
 */
package com.mivilin.joinme.presenter;

import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.application.AppServices;

final class OkButtonListener implements MaterialDialog.SingleButtonCallback {
    /**
     * This is the inflated dialog layout, kept so the checkbox can be read when the button is
     * clicked rather than when the dialog is built.
     */
    final View recordingView;

    OkButtonListener(View view) {
        this.recordingView = view;
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // The view found must be a CheckBox, or the cast fails. A checked box is reported as
        // dont_show_again.
        AppServices.getAnalyticsTracker().trackEvent("recording_finished_dialog", "recording_finished_ok",
                ((CheckBox) this.recordingView.findViewById(ViewIds.id.recordingDialogCheckBox)).isChecked() ? "dont_show_again" : "show_again");
    }
}

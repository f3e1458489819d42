/*
 * Waits on the host's side for a chosen peer to take the presenter role, naming that peer by
 * getData().getPeerId(). The Cancel button and a cancel of the dialog both go through
 * cancelPassRole. That method records the cancel with feature tracking and analytics, then
 * withdraws the handover through the session's presenter control when a session exists.
 * cancelable(false) keeps the back key and outside touches from cancelling it.
 */
package com.mivilin.joinme.presenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.session.Session;
import com.mivilin.joinme.util.StringUtil;
import com.mivilin.joinme.util.ThemeUtils;

/**
 * Shown while waiting for the chosen peer to take the presenter role. The only action is to cancel
 * the handover.
 */
public class PassPresenterWaitDialog extends ThemedDialogFragment {

    private static final Logger LOG = LoggerFactory.getLogger(PassPresenterWaitDialog.class);

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        LOG.debug("onCreateDialog called");
        // The name is resolved once when the dialog is built and is not refreshed afterwards.
        final String presenterName = StringUtil.getPeerName(getActivity(), getData().getPeerId());

        return new MaterialDialog.Builder(ThemeUtils.getThemedContext(getActivity(), getDialogTheme()))
                .title(R.string.COMMON_PRESENTER_SWITCH_CLIENT_WAITING_FOR_THE_NEW_PRESENTER_TITLE)
                .content(StringUtil.format(getActivity(),
                        R.string.COMMON_PRESENTER_SWITCH_HOST_WAITING_FOR_NEW_PRESENTER_TEXT,
                        new String[]{presenterName}))
                .cancelable(false)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        cancelPassRole();
                    }
                })
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded on every resume, so returning to the dialog counts as another view.
        AppServices.analytics().trackScreen("pass_presenter_role_dialog");
    }

    /**
     * Takes the same path as the Cancel button, so a cancel from code also withdraws the handover
     * and is recorded.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelPassRole();
    }

    private void cancelPassRole() {
        AppServices.featureTracker().track(EFeatureTracking.FT_UI_DIALOG_PASS_PRESENTER_ROLE_CANCEL);
        AppServices.analytics().trackEvent("pass_presenter_role_dialog",
                "pass_presenter_cancel");

        // Without a session there is nothing to cancel, but the events are still recorded.
        Session session = AppServices.sessionManager().getSession();
        if (session != null) {
            session.getPresenterControl().cancelPassPresenterRole();
        }
    }
}

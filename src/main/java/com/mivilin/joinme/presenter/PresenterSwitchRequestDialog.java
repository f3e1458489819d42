/*
 * Shows a non-cancelable dialog asking whether a peer may take over presenting, with the peer
 * named from the dialog data's peer id. Allow and Deny each record an analytics event and a
 * feature-tracking entry. They then pass that peer id, with true or false, to the current
 * session's presenter manager. When no session is current, only the tracking happens. Deny and
 * onCancel share one path, so a cancel that reaches the fragment counts as a refusal.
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

public class PresenterSwitchRequestDialog extends ThemedDialogFragment {

    private static final Logger LOG = LoggerFactory.getLogger(PresenterSwitchRequestDialog.class);


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The peer id is turned into text through StringUtil.getString and becomes the single
        // format argument of the prompt string.
        String clientName = StringUtil.getString(getActivity(), getData().getPeerId());
        return new MaterialDialog.Builder(ThemeUtils.getThemedContext(getActivity(), getDialogTheme()))
                .content( StringUtil.getString(
                        getActivity(),
                        R.string.COMMON_PRESENTER_SWITCH_HOST_REQUESTED_BY_CLIENT_TITLE,
                        new String[]{clientName}))
                .cancelable(false)
                .positiveText(R.string.COMMON_BUTTON_ALLOW)
                .negativeText(R.string.COMMON_BUTTON_DENY)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppServices.getAnalytics().trackEvent("request_presenter_switch_dialog", "request_presenter_switch_allow");
                        AppServices.getFeatureTracker().track(EFeatureTracking.FT_UI_DIALOG_PRESENTER_SWITCH_ALLOW);
                        // The session is looked up when the button is clicked, not when the dialog
                        // is built. If the session ended while the dialog was open, the tracking
                        // still runs but no response is sent.
                        Session session = AppServices.getSessionManager().getCurrentSession();
                        if (session != null) {
                            session.getPresenterManager().respondToSwitchRequest(getData().getPeerId(), true);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        denyPresenterSwitch();
                    }
                })
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a dialog brought back to the foreground is counted as another
        // screen view.
        AppServices.getAnalytics().trackScreen("request_presenter_switch_dialog");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Routing cancellation into the deny path means the requesting peer still gets an answer,
        // false, instead of none.
        denyPresenterSwitch();
    }

    /**
     * Shared by the Deny button and onCancel. Analytics and feature tracking always run; the
     * response to the presenter manager is sent only while a session is current.
     */
    private void denyPresenterSwitch() {
        AppServices.getAnalytics().trackEvent("request_presenter_switch_dialog", "request_presenter_switch_deny");
        AppServices.getFeatureTracker().track(EFeatureTracking.FT_UI_DIALOG_PRESENTER_SWITCH_DENY);
        Session session = AppServices.getSessionManager().getCurrentSession();
        if (session != null) {
            session.getPresenterManager().respondToSwitchRequest(getData().getPeerId(), false);
        }
    }

}

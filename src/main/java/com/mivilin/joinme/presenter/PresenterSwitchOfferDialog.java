/*
 * Shows a non-cancelable MaterialDialog that names the offering peer and answers the current
 * session's presenter offer. Accept replies true, while Decline and a cancel both go through
 * declineRole and reply false. Each path records a feature-tracking event and an analytics event
 * before it looks up the session, and replies only if the session manager still returns one.
 * onResume records a screen view each time the dialog resumes.
 */
package com.mivilin.joinme.presenter;

import android.app.Dialog;
import android.content.Context;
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
 * Asks the user whether to accept the presenter role offered by the peer named in the message.
 */
public class PresenterSwitchOfferDialog extends ThemedDialogFragment {

    private static final Logger LOG = LoggerFactory.getLogger(PresenterSwitchOfferDialog.class);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.debug("onCreateDialog called");
        // The peer id in the dialog's data is turned into a display name, which fills the single
        // placeholder of the message text.
        String hostName = StringUtil.getPeerName(getActivity(), getData().getPeerId());
        // The builder gets a context wrapped in getDialogTheme, so the built dialog is styled by
        // that theme.
        final Context context = ThemeUtils.getThemedContext(getActivity(), getDialogTheme());
        return new MaterialDialog.Builder(context)
                .content(
                        StringUtil.format(getActivity(),
                                R.string.COMMON_PRESENTER_SWITCH_CLIENT_REQUESTED_BY_HOST_TEXT,
                                new String[]{hostName}))
                .cancelable(false)
                .positiveText(R.string.COMMON_BUTTON_ACCEPT)
                .negativeText(R.string.COMMON_BUTTON_DECLINE)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppServices.featureTracker().track(EFeatureTracking.FT_UI_DIALOG_PRESENTER_SWITCH_ALLOW);
                        AppServices.analytics()
                                .trackEvent("offer_presenter_dialog",
                                        "offer_accept");
                        Session session = AppServices.sessionManager().getSession();
                        // The session may have ended while the dialog was open. Then the tracking
                        // events are still recorded, but no reply is sent.
                        if (session != null) {
                            // true accepts the offer; this is the only place the dialog replies
                            // true.
                            session.getPresenterControl().respondToPresenterOffer(true);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Decline shares declineRole with onCancel, so both send the same events
                        // and the same false reply.
                        declineRole();
                    }
                })
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a dialog that returns to the foreground counts another screen
        // view.
        AppServices.analytics().trackScreen("offer_presenter_dialog");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // super.onCancel runs first, then the cancel is treated as a decline so the offer still
        // gets an answer.
        declineRole();
    }

    /**
     * Records the decline, then answers the offer with false if a session still exists.
     */
    private void declineRole() {
        AppServices.featureTracker().track(EFeatureTracking.FT_UI_DIALOG_PRESENTER_SWITCH_DENY);
        AppServices.analytics()
                .trackEvent("offer_presenter_dialog",
                        "offer_decline");
        Session session = AppServices.sessionManager().getSession();
        if (session != null) {
            session.getPresenterControl().respondToPresenterOffer(false);
        }
    }
}

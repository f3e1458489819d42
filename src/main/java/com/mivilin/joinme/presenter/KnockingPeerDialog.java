/*
 * Asks the host whether a knocking peer may enter the session. Allow and Deny each record feature
 * tracking and analytics, then send the answer for the peer id to the session manager. Unlock
 * records its event and asks the hosting JoinMeActivity to unlock the session. A cancel of the
 * dialog reports the same denial as Deny, and every resume counts as a screen view.
 */
package com.mivilin.joinme.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mivilin.joinme.JoinMeActivity;
import com.afollestad.materialdialogs.DialogAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.util.StringUtil;
import com.mivilin.joinme.util.ThemeUtils;

/**
 * Dialog which asks if a user wants to allow or deny the request of a new peer
 */
public class KnockingPeerDialog extends ThemedDialogFragment {

    private static final Logger LOG = LoggerFactory.getLogger(KnockingPeerDialog.class);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.debug("onCreateDialog called");
        // The themed context builds the dialog and resolves the peer name, while the message
        // format uses the plain activity.
        final Context context = ThemeUtils.getThemedContext(getActivity(), getDialogTheme());
        // The peer id is read once here, so all button callbacks answer the same knock.
        final int peerId = getData().getPeerId();
        // autoDismiss(false) means no button closes the dialog by itself. The three cancel flags
        // block the back key and outside touches.
        return new MaterialDialog.Builder(context)
                .content(StringUtil.format(getActivity(), R.string.COMMON_CONFIRM_ENTER_SESSION,
                        new String[]{StringUtil.getPeerName(context, peerId)}))
                .autoDismiss(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.COMMON_BUTTON_ALLOW)
                .negativeText(R.string.COMMON_BUTTON_DENY)
                .neutralText(R.string.COMMON_BUTTON_UNLOCK)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppServices.featureTracker().track(EFeatureTracking.FT_UI_DIALOG_KNOCKING_PEER_ENTER_ALLOW);
                        AppServices.analytics()
                                .trackEvent("knocking_peer_dialog", "knocking_allow");
                        // true admits the peer; the Deny button and onCancel pass false for the
                        // same id.
                        AppServices.sessionManager().onPeerEnterSession(peerId, true);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppServices.featureTracker().track(EFeatureTracking.FT_UI_DIALOG_KNOCKING_PEER_ENTER_DENY);
                        AppServices.analytics()
                                .trackEvent("knocking_peer_dialog", "knocking_deny");
                        AppServices.sessionManager().onPeerEnterSession(peerId, false);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppServices.featureTracker().track(EFeatureTracking.FT_UI_FLOATING_UNLOCK_ON_KNOCKING_DIALOG);
                        // The cast requires the host to be a JoinMeActivity. Unlike Allow and
                        // Deny, this button sends no answer for the peer; it only unlocks the
                        // session.
                        final JoinMeActivity activity = (JoinMeActivity) getActivity();
                        activity.changeSessionLock(false);
                        AppServices.analytics()
                                .trackEvent("knocking_peer_dialog",
                                        "unlock",
                                        "knocking_unlock");
                    }
                }).build();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LOG.trace("onCancel called");

        AppServices.featureTracker().track(EFeatureTracking.FT_UI_DIALOG_KNOCKING_PEER_ENTER_DENY);
        AppServices.analytics().trackEvent("knocking_peer_dialog", "knocking_deny");
        // Here the peer id is read again from getData() rather than taken from the value captured
        // in onCreateDialog.
        AppServices.sessionManager().onPeerEnterSession(getData().getPeerId(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the dialog records another screen view.
        AppServices.analytics().trackScreen("knocking_peer_dialog");
    }

}

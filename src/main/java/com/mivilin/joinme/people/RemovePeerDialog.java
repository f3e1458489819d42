/*
 * Asks the user to confirm removing one peer from the meeting. newInstance stores the theme, peer
 * name and peer id in the fragment arguments. onCreateDialog uses the name in the message, and its
 * positive button passes the id to opRemovePeer. The cancel button only logs an analytics event.
 * Keeping the values in arguments lets the framework recreate the fragment with the same data.
 */
package com.mivilin.joinme.people;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.mivilin.joinme.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.PhoneTextUtils;
import com.mivilin.joinme.util.ThemeUtils;

public class RemovePeerDialog extends DialogFragment {
    private static final Logger LOG = LoggerFactory.getLogger(RemovePeerDialog.class);

    /**
     * onCreateDialog styles the dialog with the presenter role theme and does not read the THEME
     * argument stored here.
     */
    public static RemovePeerDialog newInstance(Theme theme, String peerName, int peerId) {
        Bundle args = new Bundle();
        args.putSerializable("THEME", theme);
        args.putString("PEER_NAME", peerName);
        args.putInt("PEER_ID", peerId);
        RemovePeerDialog toReturn = new RemovePeerDialog();
        toReturn.setArguments(args);
        return toReturn;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.info("onCreateDialog called");

        Context wrapped = ThemeUtils.wrapWithRole(getActivity(), Theme.PRESENTER);
        return new MaterialDialog.Builder(wrapped)
                .content(PhoneTextUtils.getFormattedString(wrapped, R.string.COMMON_CONFIRM_REMOVE_PEER, getArguments().getString("PEER_NAME")))
                .positiveText(R.string.COMMON_BUTTON_REMOVE)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction button) {
                        AppGlobals.getAnalytics().logEvent("remove_peer_dialog", "remove");
                        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PEOPLE_CLICK_KICK);
                        // The id is read from the arguments at click time, so it stays correct
                        // even after the fragment is recreated.
                        AppGlobals.getCommon().opRemovePeer(RemovePeerDialog.this.getArguments().getInt("PEER_ID"));
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction button) {
                        AppGlobals.getAnalytics().logEvent("remove_peer_dialog", "remove_peer_cancel");
                    }
                }).build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen view is logged on every resume, not only on the first display.
        AppGlobals.getAnalytics().logScreenView("remove_peer_dialog");
    }
}

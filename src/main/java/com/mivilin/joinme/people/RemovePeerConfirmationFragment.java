/*
 * Asks for confirmation before a participant is removed from the meeting. newInstance stores a
 * theme, the peer's display name and the peer's id in the fragment arguments. onCreateDialog reads
 * the name for the message and reads the id when the positive button is pressed. The positive
 * button sends the id to the meeting controller's remove operation. Both buttons log analytics
 * events, and each resume logs a dialog view.
 */
package com.mivilin.joinme.people;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.mivilin.joinme.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.StringUtil;
import com.mivilin.joinme.util.ThemeUtils;

public class RemovePeerConfirmationFragment
        extends DialogFragment {
    private static final Logger logger = LoggerFactory.getLogger(RemovePeerConfirmationFragment.class);

    /**
     * The values go into the arguments Bundle, which the fragment system keeps when it recreates
     * the fragment, so onCreateDialog can read them again.
     */
    public static RemovePeerConfirmationFragment newInstance(Theme pTheme, String pPeerName, int pPeerId) {
        Bundle args = new Bundle();
        args.putSerializable("THEME", pTheme);
        args.putString("PEER_NAME", pPeerName);
        args.putInt("PEER_ID", pPeerId);
        RemovePeerConfirmationFragment fragment = new RemovePeerConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        logger.debug("onCreateDialog called");
        final Context context = ThemeUtils.getThemedContext(getActivity(), Theme.PRESENTER);

        // The message is COMMON_CONFIRM_REMOVE_PEER formatted with the peer name as its single
        // argument.
        return new MaterialDialog.Builder(context)
                .content(StringUtil.format(context,
                        R.string.COMMON_CONFIRM_REMOVE_PEER,
                        new String[]{getArguments().getString("PEER_NAME")}))
                .positiveText(R.string.COMMON_BUTTON_REMOVE)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The removal is logged to analytics and to feature tracking before the
                        // removal request is issued for the stored peer id.
                        AppServices.getAnalyticsTracker().trackEvent("remove_peer_dialog", "remove");
                        AppServices.getFeatureTracking().track(EFeatureTracking.FT_UI_PEOPLE_CLICK_KICK);
                        AppServices.getMeetingController().opRemovePeer(getArguments().getInt("PEER_ID"));
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog pDialog, DialogAction pWhich) {
                        AppServices.getAnalyticsTracker().trackEvent("remove_peer_dialog", "remove_peer_cancel");
                    }
                })
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a dialog restored after the app was backgrounded is logged
        // again.
        AppServices.getAnalyticsTracker().trackDialog("remove_peer_dialog");
    }
}

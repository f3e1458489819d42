package com.mivilin.joinme.people;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.mivilin.joinme.R;
import com.mivilin.joinme.aaw;
import com.mivilin.joinme.aax;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.dr;
import com.mivilin.joinme.dv;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.StringUtil;
import com.mivilin.joinme.util.ThemeUtils;

/**
 * Asks before removing a peer. The listener that logs "remove" is the one that sends opRemovePeer;
 * the other listener only logs the cancel.
 */
public class RemovePeerConfirmationFragment
        extends DialogFragment {
    private static final aaw logger = aax.a(RemovePeerConfirmationFragment.class);

    /**
     * The name and id go into the arguments so the dialog can rebuild them when the fragment
     * manager recreates it.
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
        logger.b("onCreateDialog called");
        final Context context = ThemeUtils.getThemedContext(getActivity(), Theme.PRESENTER);

        return new dv.a(context)
                .b(StringUtil.format(context,
                        R.string.COMMON_CONFIRM_REMOVE_PEER,
                        new String[]{getArguments().getString("PEER_NAME")}))
                .c(R.string.COMMON_BUTTON_REMOVE)
                .e(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .a(new dv.j() {
                    @Override
                    public void a(dv dialog, dr which) {
                        AppServices.getAnalyticsTracker().trackEvent("remove_peer_dialog", "remove");
                        AppServices.getFeatureTracking().track(EFeatureTracking.FT_UI_PEOPLE_CLICK_KICK);
                        // The id is read from the arguments at click time. getInt returns 0 if the
                        // key is absent.
                        AppServices.getMeetingController().opRemovePeer(getArguments().getInt("PEER_ID"));
                    }
                })
                .b(new dv.j() {
                    @Override
                    public void a(dv pDialog, dr pWhich) {
                        AppServices.getAnalyticsTracker().trackEvent("remove_peer_dialog", "remove_peer_cancel");
                    }
                })
                .b();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppServices.getAnalyticsTracker().trackDialog("remove_peer_dialog");
    }
}

/*
 * Asks the user to confirm logout in a dialog that shows the signed-in email with logout and
 * cancel buttons. The email is passed from newInstance to onCreateDialog through the fragment
 * arguments. Confirming logs out through the app controller and then notifies the host activity,
 * while cancelling only records an analytics event.
 */
package com.mivilin.joinme.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.JoinMeActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.afollestad.materialdialogs.DialogAction;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ThemeUtils;

public class LogoutConfirmationFragment extends DialogFragment {

    private static final Logger logger = LoggerFactory.getLogger(LogoutConfirmationFragment.class);
    /**
     * The email is kept in the arguments bundle rather than a field, so the framework hands it
     * back when the dialog fragment is recreated, for example after rotation.
     */
    public static LogoutConfirmationFragment newInstance(String email) {
        Bundle args = new Bundle();
        args.putString("EMAIL", email);
        LogoutConfirmationFragment fragment = new LogoutConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        logger.info("onCreateDialog called");
        // The dialog is built on a context wrapped with the presenter theme, so its styling
        // follows that theme rather than the host activity's.
        final Context contextThemeWrapper = ThemeUtils.wrapContext(getActivity(), Theme.PRESENTER);
        // The message has two lines: the localized logged-in title, then the email read from the
        // arguments. A missing email would appear as the text "null" through string concatenation.
        return new MaterialDialog.Builder(contextThemeWrapper)
                .content(getString(R.string.COMMON_TITLE_LOGGED_IN_AS_IOS) + "\n" + getArguments().getString("EMAIL"))
                .positiveText(R.string.COMMON_BUTTON_LOGOUT_IOS)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppServices.getAnalytics().trackEvent("logout_conformation_dialog", "logout_ok");
                        AppServices.getFeatureTracker().track(EFeatureTracking.FT_UI_LAUNCHPAD_CLICK_LOGOUT);

                        // Without an app controller the logout call is skipped, yet the activity
                        // notification below still runs.
                        AppController appController = AppServices.getAppController();
                        if (appController != null) {
                            appController.logout();
                        }

                        // The callback may fire after the fragment has detached or while the host
                        // is finishing, so both cases skip the notification. The cast assumes the
                        // host is a JoinMeActivity and would throw otherwise.
                        FragmentActivity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            ((JoinMeActivity) activity).onLoggedOut();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppServices.getAnalytics().trackEvent("logout_conformation_dialog", "logout_cancel");
                    }
                })
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to the dialog counts as another screen view.
        AppServices.getAnalytics().trackDialogScreen("logout_conformation_dialog");
    }
}

/*
 * Asks the user to verify their email address before recording, quoting the account's address in
 * the message. Tell me how is handled by TellMeHowListener, which opens the verification page.
 * Cancel is handled by VerifyEmailCancelListener, which only logs. The dialog can be cancelled
 * without calling either listener. onResume logs the screen, and onDestroyView clears the view
 * cache after the superclass.
 */
package com.mivilin.joinme.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.dialog.ModalDialogFragment;
import com.mivilin.joinme.util.StringUtil;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.HashMap;

public final class RecordingVerifyEmailDialogFragment extends ModalDialogFragment {

    // ///////////////////////////////////////////////////////////////////////
    // Constants
    // ///////////////////////////////////////////////////////////////////////

    private final static Logger logger = LoggerFactory.getLogger(RecordingVerifyEmailDialogFragment.class);

    /**
     * The single Companion exists to expose the private static logger.
     */
    public static final Companion companion = new Companion();

    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        private Logger getLoggerInstance() {
            return RecordingVerifyEmailDialogFragment.logger;
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // DialogFragment overrides
    // ///////////////////////////////////////////////////////////////////////

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        companion.getLoggerInstance().debug("onCreateDialog called");

        String email;
        // If there is no account, or the account has no address, an empty string is used, so
        // formatString never receives null. With no account, the message shows an empty address.
        final SAccount account = AppServices.getAppModel().getAccount();
        if (account != null) {
            email = account.getEmailAddress();
            if (email == null) {
                email = "";
            }
        } else {
            email = "";
        }

        Context contextThemeWrapper = ThemeUtils.wrapContext(this.getActivity(), this.getDialogTheme());
        MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper);

        builder.cancelable(true)
                .title(R.string.COMMON_RECORDING_VERIFY_EMAIL_1)
                .content(StringUtil.formatString(this.getActivity(), R.string.COMMON_RECORDING_VERIFY_EMAIL_2, new String[]{email}))
                .positiveText(R.string.COMMON_RECORDING_VERIFY_EMAIL_BUTTON)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive(TellMeHowListener.INSTANCE)
                .onNegative(VerifyEmailCancelListener.INSTANCE);

        final MaterialDialog dialog = builder.build();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppServices.getAnalyticsTracker().trackScreen("recording_verify_dialog");
    }

    @Override
    public void clearViewCache() {
        // Does nothing when no cache map exists.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

}

/*
 * Shows a privacy dialog with a "don't show again" checkbox whose state is held only in the
 * dontShowAgain field. Got it sends a feature event and an analytics event, then passes the flag
 * to the target fragment's onPrivacyDecision. Cancel sends its own events and calls
 * onOnboardingSkipped. The target fragment is set in newInstance. If the target is absent or is
 * not a PresenterListener, either button only records analytics. onResume logs the screen view
 * each time the dialog resumes.
 */
package com.mivilin.joinme.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.StringUtil;
import com.mivilin.joinme.util.ThemeUtils;

public class PrivacyWarningFragment extends DialogFragment {

    // ****************************************************************************************************
    // Members
    // ****************************************************************************************************

    private final static Logger logger = LoggerFactory.getLogger(PrivacyWarningFragment.class);

    /**
     * Defaults to false, so Got it pressed without touching the box reports ALLOW_ONCE and
     * show_again.
     */
    private boolean dontShowAgain = false;

    // ****************************************************************************************************
    // Public
    // ****************************************************************************************************

    /**
     * Creates a new instance of PrivacyWarningFragment
     */
    public static PrivacyWarningFragment newInstance(PresenterListener targetFragment) {
        PrivacyWarningFragment privacyWarningFragment = new PrivacyWarningFragment();
        // The listener must also be a Fragment, or this cast throws. Request code 0 is passed with
        // it.
        privacyWarningFragment.setTargetFragment((Fragment) targetFragment, 0);
        return privacyWarningFragment;
    }

    // ****************************************************************************************************
    // DialogFragment overrides
    // ****************************************************************************************************

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        logger.debug("onCreateDialog called");

        // The same themed context builds both the dialog and the inflated layout, so the checkbox
        // is styled like the dialog.
        Context contextThemeWrapper = ThemeUtils.wrapContext(this.getActivity(), Theme.PRESENTER);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper)
                .title(this.getResources().getString(R.string.ANDROID_PRIVACY_DIALOG_TITLE))
                .positiveText(this.getResources().getString(R.string.ONBOARDING_GUIDE_PAGER_GOT_IT_BUTTON))
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL);

        // Inflate the view to display the customized elements
        LayoutInflater inflater = LayoutInflater.from(contextThemeWrapper);
        // There is no parent here because the builder attaches the view later through customView.
        View privacyDialogView = inflater.inflate(R.layout.presenter_privacy_dialog, null);

        // Connect to dialog elements
        CheckBox dontShowAgainCb = privacyDialogView.findViewById(R.id.dontshowagain_cb);

        dontShowAgainCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the field changes. Nothing is persisted here; the value leaves through
                // onPrivacyDecision.
                dontShowAgain = isChecked;
            }
        });

        // Replaces the layout's label with StringUtil.formatLabel applied to that same label text.
        dontShowAgainCb.setText(StringUtil.formatLabel(dontShowAgainCb.getText().toString()));

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                // A true flag maps to ALLOW_ALWAYS and a false flag to ALLOW_ONCE.
                AppServices.getFeatureTracker().track(dontShowAgain ? EFeatureTracking.FT_UI_DIALOG_PRESENTER_PRIVACY_WARNING_ALLOW_ALWAYS : EFeatureTracking.FT_UI_DIALOG_PRESENTER_PRIVACY_WARNING_ALLOW_ONCE);
                AppServices.getAnalyticsTracker().trackEvent("privacy_dialog", "got_it", dontShowAgain ? "dont_show_again" : "show_again");
                // instanceof is also false for a null target, so a dialog with no target sends no
                // decision.
                if (getTargetFragment() instanceof PresenterListener) {
                    ((PresenterListener) getTargetFragment()).onPrivacyDecision(dontShowAgain);
                }
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                AppServices.getFeatureTracker().track(EFeatureTracking.FT_UI_DIALOG_PRESENTER_PRIVACY_WARNING_DENY);
                // Deny still reports the checkbox state to analytics, but onOnboardingSkipped takes no
                // flag, so the listener never sees it.
                AppServices.getAnalyticsTracker().trackEvent("privacy_dialog", "privacy_cancel", dontShowAgain ? "dont_show_again" : "show_again");
                // Same target check as the positive button. Without a PresenterListener target,
                // cancelling has no effect beyond tracking.
                if (getTargetFragment() instanceof PresenterListener) {
                    ((PresenterListener) getTargetFragment()).onOnboardingSkipped();
                }
            }
        });

        // Now add the view to our dialog
        builder.customView(privacyDialogView, false);

        // The custom view must be attached before build, because the builder is discarded after
        // this returns.
        return builder.build();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppServices.getAnalyticsTracker().trackScreen("privacy_dialog");
    }

}

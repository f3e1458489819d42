/*
 * Builds the confirmation dialog shown before screen sharing starts, themed for the presenter
 * role, with a "don't show again" checkbox whose state is held in a field. Both buttons report the
 * choice to the session tracker and to analytics, then hand off to the target fragment: confirm
 * calls setPrivacyAndRequest with the checkbox value, and cancel calls dismissOnboarding. The
 * caller is attached as the target fragment in newInstance, which is how the button callbacks find
 * it later.
 */
package com.mivilin.joinme.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mivilin.joinme.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.ui.Theme;
import com.afollestad.materialdialogs.DialogAction;
import com.mivilin.joinme.util.PhoneTextUtils;
import com.mivilin.joinme.util.ThemeUtils;

/**
 * A dialog fragment that is presented when the user wants to send screenshare to create
 * explanatory dialog. Can prevent from showing automatically.
 */
public class PresenterPrivacyDialog extends DialogFragment {
    private static final Logger LOG = LoggerFactory.getLogger(PresenterPrivacyDialog.class);
    /**
     * Mirrors the checkbox and is read only when a button is pressed, so it holds the checkbox
     * state at the moment of the click.
     */
    private boolean dontShowAgain = false;

    public static PresenterPrivacyDialog newInstance(PresenterCallbacks callback) {
        PresenterPrivacyDialog dialog = new PresenterPrivacyDialog();
        // The cast requires the callback to be a Fragment; any other PresenterCallbacks
        // implementation throws ClassCastException here.
        dialog.setTargetFragment((Fragment) callback, 0);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.info("onCreateDialog called");
        // The themed context is used for both the builder and the inflater, so the custom view
        // also gets the presenter styling.
        Context themedContext = ThemeUtils.wrapWithRole(getActivity(), Theme.PRESENTER);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedContext)
                .title(getResources().getString(R.string.ANDROID_PRIVACY_DIALOG_TITLE))
                .positiveText(getResources().getString(R.string.ONBOARDING_GUIDE_PAGER_GOT_IT_BUTTON))
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL);

        View content = LayoutInflater.from(themedContext)
                .inflate(R.layout.presenter_privacy_dialog, null);

        CheckBox checkBox = (CheckBox) content.findViewById(R.id.dontshowagain_cb);
        checkBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        dontShowAgain = isChecked;
                    }
                });
        // Rewrites the label taken from the layout through PhoneTextUtils.capitalize, so the
        // string resource itself need not be capitalized.
        checkBox.setText(PhoneTextUtils.capitalize(checkBox.getText().toString()));

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // A checked box maps to ALLOW_ALWAYS and an unchecked one to ALLOW_ONCE.
                AppGlobals.getSessionTracker()
                        .track(dontShowAgain
                                ? EFeatureTracking
                                .FT_UI_DIALOG_PRESENTER_PRIVACY_WARNING_ALLOW_ALWAYS
                                : EFeatureTracking
                                        .FT_UI_DIALOG_PRESENTER_PRIVACY_WARNING_ALLOW_ONCE);
                AppGlobals.getAnalytics()
                        .logEvent("privacy_dialog", "got_it",
                                dontShowAgain ? "dont_show_again" : "show_again");
                // The instanceof check also covers a null target, so without a target fragment the
                // choice is tracked but not delivered.
                if (getTargetFragment() instanceof PresenterCallbacks) {
                    ((PresenterCallbacks) getTargetFragment()).setPrivacyAndRequest(
                            dontShowAgain);
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Cancel is always tracked as a denial; only the analytics label carries the
                // checkbox state.
                AppGlobals.getSessionTracker()
                        .track(EFeatureTracking.FT_UI_DIALOG_PRESENTER_PRIVACY_WARNING_DENY);
                AppGlobals.getAnalytics()
                        .logEvent("privacy_dialog", "privacy_cancel",
                                dontShowAgain ? "dont_show_again" : "show_again");
                if (getTargetFragment() instanceof PresenterCallbacks) {
                    ((PresenterCallbacks) getTargetFragment()).dismissOnboarding();
                }
            }
        });

        builder.customView(content, false);

        return builder.build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the screen view is logged again each time the dialog returns to
        // the foreground.
        AppGlobals.getAnalytics().logScreenView("privacy_dialog");
    }
}

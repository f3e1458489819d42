/*
 * Shows a themed, non-cancelable update-required dialog, and both of its buttons end the app
 * process. The positive callback records an accept event. It then clears the activity task stack,
 * finishes the activity and calls System.exit(0). The negative callback routes into onCancel,
 * which records a cancel event, finishes the activity and exits the same way. onResume reports the
 * screen to analytics, and Factory.create returns a fresh instance on each call.
 */
package com.mivilin.joinme.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.DefaultConstructorMarker;
import com.afollestad.materialdialogs.DialogAction;
import com.mivilin.joinme.FeatureTracker;
import kotlin.jvm.internal.Intrinsics;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.util.ActivityNavigator;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.HashMap;

public final class UpdateRequiredDialogFragment extends DialogFragment {
    public static final Factory FACTORY = new Factory(null);
    private HashMap viewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog needs a host activity for theming, so a detached fragment makes
        // Intrinsics.throwNpe() raise a NullPointerException instead of building a dialog.
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        Context context = ThemeUtils.applyTheme((Context)activity, ThemeUtils.currentTheme());
        // cancelable(false) turns off back-press and outside-tap cancelling, so the flow leaves
        // only through the two button callbacks below.
        MaterialDialog dialog = (new MaterialDialog.Builder(context)).title(R.string.COMMON_VERSION_UPGRADE_TITLE_IOS).content(R.string.COMMON_VERSION_UPGRADE_MESSAGE_IOS).positiveText(R.string.COMMON_VERSION_UPGRADE_BUTTON_IOS).negativeText(R.string.EXIT).cancelable(false).onPositive((MaterialDialog.SingleButtonCallback)(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog dialog, DialogAction action) {
                Intrinsics.checkParameterIsNotNull(dialog, "<anonymous parameter 0>");
                Intrinsics.checkParameterIsNotNull(action, "<anonymous parameter 1>");
                FeatureTracker featureTracker = AppServices.getFeatureTracker();
                // The feature tracker can be null, and then the accept event is skipped without
                // failing; the analytics action just below is always sent.
                if (featureTracker != null) {
                    featureTracker.track(EFeatureTracking.FT_UI_DIALOG_UPDATE_REQUIRED_ACCEPT);
                }

                AppServices.getAnalytics().trackAction("update_required_dialog", "update");
                FragmentActivity activity = UpdateRequiredDialogFragment.this.getActivity();
                if (activity != null) {
                    // The task stack is cleared and the host finished before System.exit(0) ends
                    // the process; if the fragment has already lost its activity, both steps are
                    // skipped and the exit still happens.
                    ActivityNavigator.clearTaskStack((Activity)activity);
                }

                if (activity != null) {
                    activity.finish();
                }

                System.exit(0);
            }
        })).onNegative((MaterialDialog.SingleButtonCallback)(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog dialog, DialogAction action) {
                Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                Intrinsics.checkParameterIsNotNull(action, "<anonymous parameter 1>");
                // Since the dialog itself cannot be cancelled, the Exit button calls onCancel
                // directly, so cancel tracking, finishing and exiting stay in one method.
                UpdateRequiredDialogFragment.this.onCancel((DialogInterface)dialog);
            }
        })).build();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.build()");
        return (Dialog)dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        AppServices.getAnalytics().trackAction("update_required_dialog", "update_cancel");
        FeatureTracker featureTracker = AppServices.getFeatureTracker();
        if (featureTracker != null) {
            featureTracker.track(EFeatureTracking.FT_UI_DIALOG_UPDATE_REQUIRED_CANCEL);
        }

        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }

        // Unlike the accept path, this exit does not clear the task stack first. Any tracking must
        // be issued above this line.
        System.exit(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the dialog counts another screen view.
        AppServices.getAnalytics().trackScreen("update_required_dialog");
    }

    public void clearViews() {
        if(viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * This public constructor builds the FACTORY field; it ignores its argument and delegates
         * to the private constructor.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final UpdateRequiredDialogFragment create() {
            return new UpdateRequiredDialogFragment();
        }
    }
}

/*
 * Shows a blocking notice that an update is required, offering update or exit. Both paths end the
 * process. Update opens the store, then finishes the activity and calls System.exit(0). Exit goes
 * through onCancel, which logs, finishes and exits. The dialog is non-cancelable, so the back key
 * and outside taps do not close it, and the two buttons are the only way out.
 */
package com.mivilin.joinme.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.ConstructorMarker;
import com.afollestad.materialdialogs.DialogAction;
import kotlin.jvm.internal.Intrinsics;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.util.IntentUtils;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UpdateRequiredDialog extends DialogFragment {
    public static final Factory Companion = new Factory(null);

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public UpdateRequiredDialog() {
        super();
    }

    /**
     * Logs acceptance, then opens the store and finishes the activity only if the fragment is
     * still attached. System.exit(0) runs even when it is not, so the process ends whether or not
     * the store was opened.
     */
    private static final void onUpdateClicked(UpdateRequiredDialog owner, MaterialDialog activityContext, DialogAction dialogButton) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(activityContext, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(dialogButton, "<anonymous parameter 1>");
        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_DIALOG_UPDATE_REQUIRED_ACCEPT);
        AppGlobals.getAnalytics().trackEvent("update_required_dialog", "update");
        Activity activity = owner.getActivity();
        if (activity != null) {
            IntentUtils.openStore(activity);
        }
        if (activity != null) {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * The builder is non-cancelable, so the system never calls onCancel on its own; this handler
     * calls it directly so the exit button shares the cancel path.
     */
    private static final void onDialogCancelClicked(UpdateRequiredDialog owner, MaterialDialog dialog, DialogAction dialogButton) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Intrinsics.checkNotNullParameter(dialogButton, "<anonymous parameter 1>");
        owner.onCancel(dialog);
    }

    /**
     * Logs the cancel in both trackers, finishes the host activity if there is one and terminates
     * the process, so nothing after System.exit runs.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        AppGlobals.getAnalytics().trackEvent("update_required_dialog", "update_cancel");
        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_DIALOG_UPDATE_REQUIRED_CANCEL);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * Themes the context by ThemeUtils.currentRole(). The activity must be attached, or the
     * not-null check throws before anything is built.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        Context context = ThemeUtils.getLightThemedContext(activity, ThemeUtils.currentRole());
        MaterialDialog materialDialog = new MaterialDialog.Builder(context).title(R.string.COMMON_VERSION_UPGRADE_TITLE_IOS).content(R.string.COMMON_VERSION_UPGRADE_MESSAGE_IOS).positiveText(R.string.COMMON_VERSION_UPGRADE_BUTTON_IOS).negativeText(R.string.EXIT).cancelable(false).onPositive((dialog, which) -> onUpdateClicked(this, dialog, which)).onNegative((dialog, which) -> onDialogCancelClicked(this, dialog, which)).build();
        Intrinsics.checkNotNullExpressionValue(materialDialog, "builder.build()");
        return materialDialog;
    }

    /**
     * Logs a screen view on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().trackScreen("update_required_dialog");
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Creates the dialog with no arguments.
     */
    public static final class Factory {
        private Factory() {
        }

        public final UpdateRequiredDialog create() {
            return new UpdateRequiredDialog();
        }

        public Factory(ConstructorMarker marker) {
            this();
        }
    }
}

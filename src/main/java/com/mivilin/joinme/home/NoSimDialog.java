/*
 * Shows a one-button notice that the device needs a SIM card, themed through wrapWithRole with the
 * fragment's dialog theme. Pressing OK only logs an analytics event. Each dismissal, by OK or
 * otherwise, records the closed feature, and each resume logs the screen and records the appeared
 * feature.
 */
package com.mivilin.joinme.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NoSimDialog extends ThemedDialogFragment {


    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getString(R.string.SIM_CARD_IS_NEEDED);

        FragmentActivity activity = getActivity();
        // Throws if no activity is attached, because the themed context is built from it.
        Intrinsics.checkNotNull(activity);
        Context context = ThemeUtils.wrapWithRole(activity, getDialogTheme());

        MaterialDialog dialog = new MaterialDialog.Builder(context)
            .content(message)
            .positiveText(R.string.COMMON_BUTTON_OK)
            .onPositive((materialDialog, which) -> {
                Intrinsics.checkNotNullParameter(materialDialog, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(which, "<anonymous parameter 1>");
                // Logging is the only work done on OK; the closed feature is recorded in onDismiss
                // instead.
                AppGlobals.getAnalytics().logEvent("no_sim_in_device_dialog",
                    "no_sim_in_device_dialog_closed"); })
            .build();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.build()");
        return dialog;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_NO_SIM_IN_DEVICE_DIALOG_CLOSED);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppGlobals.getAnalytics().logScreen("no_sim_in_device_dialog");
        // Called on every resume, so the appeared feature can be recorded more than once while one
        // dialog is open.
        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_NO_SIM_IN_DEVICE_DIALOG_APPEARED);
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public void clearViews() {
        viewCache.clear();
    }


    @Override public void onDestroyView() {
        super.onDestroyView();
        // Clears the cache after the superclass destroys the view.
        clearViews();
    }
}

/*
 * Builds a two-button warning that another meeting is already running, letting the user end it and
 * start the pending meeting, or cancel. The message gains an extra sentence when the current
 * account reports isMah. Both buttons log an analytics event and track a session feature. Every
 * dismissal also records the closed feature in onDismiss, and each resume logs the screen and
 * records the appeared feature. The app controller is looked up once, when the dialog is built,
 * and the positive button reuses it.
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
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ConcurrentMeetingDialog extends ThemedDialogFragment {


    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getString(R.string.CONCURRENT_MEETING_ALREADY_HAVE);
        final AppController appController = AppGlobals.getApp();
        // A missing controller or a missing account both count as a non-isMah account, so only the
        // base message is shown.
        final SAccount account = appController != null ? appController.getAccount() : null;
        final boolean isMah = account != null && account.isMah();
        if(isMah) {
            // The extra sentence is joined to the base text with a single space.
            message = message + " " + getString(R.string.CONCURRENT_MEETING_HOST_MULTIPLE_MEETINGS);
        }
        FragmentActivity activity = getActivity();
        // Throws if the fragment is not attached, because the themed context is built from the
        // activity.
        Intrinsics.checkNotNull(activity);
        Context context = ThemeUtils.wrapWithRole(activity, getDialogTheme());

        MaterialDialog dialog = new MaterialDialog.Builder(context)
            .content(message)
            .positiveText(R.string.CONCURRENT_MEETING_END_OTHER)
            .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
            .onPositive((materialDialog, which) -> {
                Intrinsics.checkNotNullParameter(materialDialog, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(which, "<anonymous parameter 1>");
                AppGlobals.getAnalytics().logEvent("concurrent_meeting_dialog",
                    "concurrent_meeting_end_other");
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_DIALOG_CONCURRENT_MEETING_FORCE_START);
                // If no controller was available when the dialog was built, the button still logs
                // and tracks but starts nothing.
                if (appController != null) {
                    // The pending meeting and its start option are read at click time, not at
                    // creation.
                    appController.startMeeting(appController.getPendingMeeting(), true,
                        appController.getPendingMeetingOptions());
                }
            })
            .onNegative((materialDialog, which) -> {
                Intrinsics.checkNotNullParameter(materialDialog, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(which, "<anonymous parameter 1>");
                AppGlobals.getAnalytics().logEvent("concurrent_meeting_dialog", "concurrent_meeting_cancel");
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_DIALOG_CONCURRENT_MEETING_DIALOG_CLOSED);
            })
            .build();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.build()");
        return dialog;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        // Runs on every dismissal, including after either button, so a cancel press records the
        // closed feature both from its own callback and here.
        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_DIALOG_CONCURRENT_MEETING_DIALOG_CLOSED);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppGlobals.getAnalytics().logScreen("concurrent_meeting_dialog");
        // Runs on every resume, not only the first display, so coming back to a screen with the
        // dialog open records another appearance.
        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_DIALOG_CONCURRENT_MEETING_DIALOG_APPEARED);
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public void clearViews() {
        viewCache.clear();
    }


    @Override public void onDestroyView() {
        super.onDestroyView();
        // Empties the view cache after the superclass has torn down the view.
        clearViews();
    }
}

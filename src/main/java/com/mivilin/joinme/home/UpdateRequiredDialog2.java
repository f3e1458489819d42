/*
 * Shows a titled, three-line upgrade message with update and cancel buttons. The update button
 * tracks the accept feature, logs an analytics event and opens the downloads screen through the
 * attached activity. Cancel logs its own event and tracks its own feature. It extends
 * DialogFragment directly rather than ThemedDialogFragment, so its theme comes from the current
 * role. Instances are made through the static Companion.
 */
package com.mivilin.joinme.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.ConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.util.IntentUtils;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Dialog asking the user to update Chrome or the system WebView.
 */
public final class UpdateRequiredDialog2 extends DialogFragment {
    public static final class Companion {

        /**
         * Creates a new dialog instance.
         */
        public final UpdateRequiredDialog2 create() {
            // No arguments bundle is set, so each instance carries no per-instance data.
            return new UpdateRequiredDialog2();
        }
        private Companion() { }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        // The role is read when the dialog is created, so the theme follows whatever role is
        // current at that moment.
        Context context = ThemeUtils.wrapWithRole(activity,
                ThemeUtils.currentRole());
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.COMMON_VERSION_UPGRADE_TITLE_IOS)
                .content(getString(R.string.CHROME_UPGRADE_MESSAGE) + "\n" +
                        getString(R.string.CHROME_UPGRADE_CHROME) + "\n" +
                        getString(R.string.CHROME_UPGRADE_WEBVIEW))
                .positiveText(R.string.COMMON_VERSION_UPGRADE_BUTTON_IOS)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive((materialDialog, which) -> {
                    Intrinsics.checkNotNullParameter(materialDialog, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(which, "<anonymous parameter 1>");
                    AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_DIALOG_UPDATE_REQUIRED_ACCEPT);
                    AppGlobals.getAnalytics().logEvent("chrome_update_required_dialog", "update");
                    // The activity is fetched again at click time, and the check throws if the
                    // fragment has been detached by then.
                    FragmentActivity activity1 = getActivity();
                    Intrinsics.checkNotNull(activity1);
                    IntentUtils.openDownloads(activity1);
                })
                .onNegative((materialDialog, which) -> {
                    Intrinsics.checkNotNullParameter(materialDialog, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(which, "<anonymous parameter 1>");
                    AppGlobals.getAnalytics().logEvent("chrome_update_required_dialog", "update_cancel");
                    AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_DIALOG_UPDATE_REQUIRED_CANCEL);
                })
                .build();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.build()");
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the screen is logged on resume; no appeared feature is tracked here.
        AppGlobals.getAnalytics().logScreen("chrome_update_required_dialog");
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

    public static final Companion Companion = new Companion(null);
}

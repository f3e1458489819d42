/*
 * Builds the dialog that asks the user to update Chrome and WebView. onCreateDialog assembles a
 * themed MaterialDialog from string resources. Its update button records feature-tracking and
 * analytics events and then opens the update page through ActivityNavigator, while its cancel
 * button reuses the shared ChromeUpdateCancelListener. onResume records a screen view on every
 * resume, and the nested Companion only creates new instances.
 */
package com.mivilin.joinme.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.FeatureTracker;
import com.mivilin.joinme.util.ActivityNavigator;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.HashMap;

public final class ChromeUpdateDialogFragment extends androidx.fragment.app.DialogFragment {

    // region Methods

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Wraps the host activity in the current app theme so the dialog picks up that styling.
        Context localContext = ThemeUtils.wrapContext((Context) getActivity(),
                ThemeUtils.getCurrentTheme());
        // The body joins three strings with newlines, so the message, the Chrome line and the
        // WebView line each start on their own line.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(localContext)
                .title(R.string.COMMON_VERSION_UPGRADE_TITLE_IOS)
                .content((CharSequence) (getString(R.string.CHROME_UPGRADE_MESSAGE) + "\n" +
                        getString(R.string.CHROME_UPGRADE_CHROME) + "\n" +
                        getString(R.string.CHROME_UPGRADE_WEBVIEW)))
                .positiveText(R.string.COMMON_VERSION_UPGRADE_BUTTON_IOS)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                        FeatureTracker tracker = AppServices.getFeatureTracker();
                        if (tracker != null) {
                            tracker.track(EFeatureTracking.FT_UI_DIALOG_UPDATE_REQUIRED_ACCEPT);
                        }
                        AppServices.getAnalyticsTracker().trackEvent("chrome_update_required_dialog", "update");
                        // Both tracking calls come first, and then navigation uses this fragment's
                        // current activity.
                        ActivityNavigator.openChromeUpdate(ChromeUpdateDialogFragment.this.getActivity());
                    }
                })
                .onNegative(ChromeUpdateCancelListener.INSTANCE);

        MaterialDialog dialog = builder.build();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppServices.getAnalyticsTracker().trackScreen("chrome_update_required_dialog");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Clears the view cache only if it has been created; onDestroyView calls this after the view
     * is torn down.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    // endregion

    // region Concrete inner types

    public static final class Companion {
        /**
         * Returns a fresh fragment with no arguments on every call.
         */
        public final ChromeUpdateDialogFragment createInstance() {
            return new ChromeUpdateDialogFragment();
        }

        private Companion() {
        }
    }

    // endregion

    public static final Companion Companion = new Companion();

    private HashMap viewCache;

}

/*
 * Shows a one-button, themed MaterialDialog saying the user's subscription does not include a
 * feature. The OK button uses a shared, stateless OkListener that only records an analytics
 * action, and onResume records a screen view. A class-wide SLF4J logger is assigned in the static
 * initializer. onCreateDialog reaches it through Factory.getLogger() to log a debug line.
 */
package com.mivilin.joinme.lite;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.mivilin.joinme.DefaultConstructorMarker;
import com.afollestad.materialdialogs.DialogAction;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.HashMap;

public final class FeatureWarningDialogFragment extends DialogFragment {
    private static final Logger LOG;
    public static final Factory FACTORY = new Factory(null);
    private HashMap viewCache;

    public static final Logger getLog() {
        return LOG;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FACTORY.getLogger().debug("onCreateDialog called");
        Context baseContext = this.getContext();
        // getContext() returns null when the fragment is not attached, and Intrinsics.throwNpe()
        // then raises a NullPointerException rather than building the dialog.
        if(baseContext == null) {
            Intrinsics.throwNpe();
        }

        Context context = ThemeUtils.applyTheme(baseContext, ThemeUtils.currentTheme());
        // The OK callback fires only when the button is pressed, so a dialog closed any other way
        // records no OK action.
        MaterialDialog dialog = (new MaterialDialog.Builder(context))
                .content(getResources().getString(R.string.SUBSCRIPTION_DOES_NOT_INCLUDE_FEATURE))
                .positiveText(getResources().getString(R.string.COMMON_BUTTON_OK))
                .onPositive((MaterialDialog.SingleButtonCallback)FeatureWarningDialogFragment.OkListener.INSTANCE).build();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog.build()");
        return (Dialog)dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so each return to the dialog counts as another screen view.
        AppServices.getAnalytics().trackScreen("lite_feature_warning_dialog");
    }

    public void clearViews() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViews();
    }

    static {
        // Static initializers run in textual order, so FACTORY is already set when this block
        // runs; moving the block above that field would make FACTORY.getClass() throw. As a
        // result, the logger is named after the nested Factory class.
        final Logger logger = LoggerFactory.getLogger(FACTORY.getClass());
        if(logger == null) {
            Intrinsics.throwNpe();
        }

        LOG = logger;
    }

    public static final class Factory {
        public final DialogFragment create() {
            return (DialogFragment)(new FeatureWarningDialogFragment());
        }

        public final Logger getLogger() {
            return FeatureWarningDialogFragment.getLog();
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Holds no state, so the single INSTANCE is reused by every dialog this class builds.
     */
    static final class OkListener implements MaterialDialog.SingleButtonCallback {
        @Override
        public final void onClick(MaterialDialog dialog, DialogAction action) {
            Intrinsics.checkParameterIsNotNull(dialog, "<anonymous parameter 0>");
            Intrinsics.checkParameterIsNotNull(action, "<anonymous parameter 1>");
            AppServices.getAnalytics().trackAction("lite_feature_warning_dialog", "lite_feature_warning_ok");
        }

        public static final OkListener INSTANCE = new OkListener();
    }
}

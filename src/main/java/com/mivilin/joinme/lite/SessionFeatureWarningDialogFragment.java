/*
 * Shows a one-button, themed MaterialDialog saying a feature is not available in the current
 * meeting. Pressing OK runs a shared, stateless OkListener that only sends an analytics action,
 * and each resume sends a screen view. The class logger is set once in the static initializer and
 * read through Factory.getLogger(); onCreateDialog uses it to log a debug line before building the
 * dialog.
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

public final class SessionFeatureWarningDialogFragment extends DialogFragment {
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
        // A fragment that is not attached has no context, so Intrinsics.throwNpe() raises a
        // NullPointerException here instead of returning a dialog.
        if(baseContext == null) {
            Intrinsics.throwNpe();
        }

        Context context = ThemeUtils.applyTheme(baseContext, ThemeUtils.currentTheme());
        // Only the OK button carries a callback, so closing the dialog by any other route sends no
        // analytics action.
        MaterialDialog dialog = (new MaterialDialog.Builder(context))
                .content(getResources().getString(R.string.FEATURE_NOT_AVAILABLE_IN_THIS_MEETING))
                .positiveText(getResources().getString(R.string.COMMON_BUTTON_OK))
                .onPositive((MaterialDialog.SingleButtonCallback)SessionFeatureWarningDialogFragment.OkListener.INSTANCE).build();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog.build()");
        return (Dialog)dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is reported on every resume, not once per dialog, so returning from the
        // background adds another view.
        AppServices.getAnalytics().trackScreen("lite_session_feature_warning_dialog");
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
        // FACTORY is assigned before this block because static initializers run top to bottom;
        // putting the block above that field would make FACTORY.getClass() throw. The logger
        // therefore takes the nested Factory class as its name.
        final Logger logger = LoggerFactory.getLogger(FACTORY.getClass());
        if(logger == null) {
            Intrinsics.throwNpe();
        }

        LOG = logger;
    }

    public static final class Factory {
        public final DialogFragment create() {
            return (DialogFragment)(new SessionFeatureWarningDialogFragment());
        }

        public final Logger getLogger() {
            return SessionFeatureWarningDialogFragment.getLog();
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Holds no fields, so one shared INSTANCE serves every dialog built here.
     */
    static final class OkListener implements MaterialDialog.SingleButtonCallback {
        @Override
        public final void onClick(MaterialDialog dialog, DialogAction action) {
            Intrinsics.checkParameterIsNotNull(dialog, "<anonymous parameter 0>");
            Intrinsics.checkParameterIsNotNull(action, "<anonymous parameter 1>");
            AppServices.getAnalytics().trackAction("lite_session_feature_warning_dialog", "lite_session_feature_warning_ok");
        }

        public static final OkListener INSTANCE = new OkListener();
    }
}

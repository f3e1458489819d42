/*
 * Shows a one-button warning that a feature is not available in this meeting, styled with the
 * current role's theme. It reports an analytics screen view on resume and an event when OK is
 * pressed. Instances come from the Companion factory.
 */
package com.mivilin.joinme;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

public final class FeatureWarningDialog extends DialogFragment {

    public static final Factory Companion = new Factory();
    /**
     * Named after the factory class, because the static block builds it from Companion.getClass().
     */
    private static final Logger logger;

    public Map<Integer, View> views = new LinkedHashMap();

    public static final class Factory {
        private Factory() {
        }

        public final DialogFragment create() {
            return new FeatureWarningDialog();
        }
    }

    static {
        Logger logger2 = LoggerFactory.getLogger(Companion.getClass());
        // Fails at class load if the logging library returns no logger.
        Intrinsics.checkNotNull(logger2);
        logger = logger2;
    }

    private static final void onWarningOk(MaterialDialog materialDialog, DialogAction dialogButton) {
        AppGlobals.getAnalytics().trackEvent("lite_session_feature_warning_dialog", "lite_session_feature_warning_ok");
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        logger.debug("onCreateDialog called");
        Context context = getContext();
        // Throws when the fragment is not attached, since getContext returns null then.
        Intrinsics.checkNotNull(context);
        Context wrapWithRole = ThemeUtils.wrapWithRole(context, ThemeUtils.currentRole());
        // The positive-button callback only records an analytics event.
        MaterialDialog dialog = new MaterialDialog.Builder(wrapWithRole).content(getResources().getString(R.string.FEATURE_NOT_AVAILABLE_IN_THIS_MEETING)).positiveText(getResources().getString(R.string.COMMON_BUTTON_OK)).onPositive((materialDialog, dialogButton) -> onWarningOk(materialDialog, dialogButton)).build();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().trackScreen("lite_session_feature_warning_dialog");
    }

    /**
     * Called from onDestroyView so that stored views do not outlive the fragment's view.
     */
    public void clearViews() {
        this.views.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }
}

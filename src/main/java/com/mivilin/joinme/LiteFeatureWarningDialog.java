/*
 * Shows a one-button dialog saying the subscription doesn't include a feature. It is built with
 * MaterialDialog on a light-themed context and logs an analytics screen view on resume and an
 * event when OK is pressed. Instances come from Companion.create(), and a static initializer sets
 * up the logger.
 */
package com.mivilin.joinme;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.util.ThemeUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

public final class LiteFeatureWarningDialog extends DialogFragment {
    public static final Companion Companion = new Companion();
    private static final Logger log;
    /**
     * Cleared on each onDestroyView.
     */
    private Map<Integer, View> viewCache = new LinkedHashMap<>();

    private static final void onOkClicked(MaterialDialog dialog, DialogAction which) {
        AppGlobals.getAnalytics().logEvent("lite_feature_warning_dialog", "lite_feature_warning_ok");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        log.debug("onCreateDialog called");

        Context context = getContext();
        // Throws NullPointerException if the fragment isn't attached to a context when the dialog
        // is built.
        Objects.requireNonNull(context);
        // The dialog always uses a light variant of the current theme.
        Context lightContext = ThemeUtil.getLightThemedContext(context, ThemeUtil.getCurrentTheme());
        MaterialDialog dialog = new MaterialDialog.Builder(lightContext)
                .content(getResources().getString(R.string.SUBSCRIPTION_DOES_NOT_INCLUDE_FEATURE))
                .positiveText(getResources().getString(R.string.COMMON_BUTTON_OK))
                .onPositive((dialog1, which) -> {
                    LiteFeatureWarningDialog.onOkClicked(dialog1, which);
                }).build();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().logScreen("lite_feature_warning_dialog");
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public final DialogFragment create() {
            return new LiteFeatureWarningDialog();
        }
    }

    static {
        // The Companion field is declared earlier, so it is already set when this block runs; the
        // logger is named after the Companion class.
        Logger logger = LoggerFactory.getLogger(Companion.getClass());
        Objects.requireNonNull(logger);
        log = logger;
    }
}

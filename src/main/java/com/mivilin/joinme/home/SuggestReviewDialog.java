/*
 * Shows a prompt asking the user to rate the app, using a custom layout that holds a "don't ask
 * again" checkbox. onCreateDialog inflates that layout into customView, which the two button
 * handlers and onDismiss read later, so none of them can run before the dialog is built. Rate logs
 * the checkbox state, opens the store and turns future prompts off. Not Now logs and records a
 * not-now flag with the current time. onDismiss runs after either button and after an
 * outside-touch cancel, and writes preferences again from the checkbox.
 */
package com.mivilin.joinme.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.Analytics;
import com.mivilin.joinme.ConstructorMarker;
import com.afollestad.materialdialogs.DialogAction;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.IntentUtils;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joda.time.DateTime;

public final class SuggestReviewDialog extends DialogFragment {
    /**
     * Single shared Factory instance through which callers create the dialog.
     */
    public static final Factory Companion = new Factory(null);
    private static final Logger logger = LoggerFactory.getLogger(SuggestReviewDialog.class);

    /**
     * Inflated in onCreateDialog and null until then. Every read goes through the
     * uninitialized-property check, which throws.
     */
    private View customView;

    /**
     * Cleared in onDestroyView; the shown code never adds entries to it.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public SuggestReviewDialog() {
        super();
    }

    /**
     * Handler for the positive button. Because autoDismiss is false, the dialog stays open until
     * the final dismiss() here, which in turn triggers onDismiss. The analytics label only records
     * the checkbox. The do-not-show preference is set to true whether or not the box is ticked.
     */
    private static final void onRateClicked(SuggestReviewDialog owner, MaterialDialog dialog, DialogAction dialogButton) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(dialogButton, "<anonymous parameter 1>");
        Analytics analytics = AppGlobals.getAnalytics();
        View customView = owner.customView;
        // throwUninitializedPropertyAccessException throws, so the null assignment below is never
        // reached. Getting here means the handler ran before onCreateDialog.
        if (customView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("customView");
            customView = null;
        }
        analytics.trackEventWithLabel("suggest_review_dialog", "rate", ((CheckBox) customView.findViewById(ViewIds.dontAskAgain)).isChecked() ? "dont_show_again" : "show_again");
        FragmentActivity activity = owner.getActivity();
        // Fails fast when the fragment is detached, before the store is opened.
        Intrinsics.checkNotNull(activity);
        IntentUtils.openStore(activity);
        AppGlobals.requireApp().getPreferences().setReviewSuggestionShouldNotShow(true);
        owner.dismiss();
    }

    /**
     * Handler for the negative button. It records the not-now flag and timestamp but not the
     * do-not-show preference, which is left to onDismiss reading the checkbox. onDismiss then
     * rewrites the flag and date moments later with a fresh timestamp.
     */
    private static final void onNotNowClicked(SuggestReviewDialog owner, MaterialDialog dialog, DialogAction dialogButton) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(dialogButton, "<anonymous parameter 1>");
        Analytics analytics = AppGlobals.getAnalytics();
        View customView = owner.customView;
        if (customView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("customView");
            customView = null;
        }
        analytics.trackEventWithLabel("suggest_review_dialog", "not_now", ((CheckBox) customView.findViewById(ViewIds.dontAskAgain)).isChecked() ? "dont_show_again" : "show_again");
        AppGlobals.requireApp().getPreferences().setReviewSuggestionNotNowSet(true);
        IPreferences preferences = AppGlobals.requireApp().getPreferences();
        DateTime now = DateTime.now();
        Intrinsics.checkNotNullExpressionValue(now, "now()");
        preferences.setReviewSuggestionNotNowSetDate(now);
        owner.dismiss();
    }

    /**
     * Builds the dialog in a light-themed context, and the inflater uses the same context so the
     * custom layout matches. Inflating with a null parent gives the layout no parent layout
     * params. customView(view, false) attaches it without a scroll wrapper. autoDismiss(false)
     * leaves dismissal to the click handlers. canceledOnTouchOutside(true) lets a tap outside
     * close the dialog, which reaches onDismiss without either handler running.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        logger.debug("onCreateDialog called");
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        Context context = ThemeUtils.getLightThemedContext(activity, Theme.BASE);
        Intrinsics.checkNotNullExpressionValue(context, "getLightThemedContext(activity!!, Theme.BASE)");
        LayoutInflater from = LayoutInflater.from(context);
        View inflate = from.inflate(R.layout.home_suggest_review, null);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(context).inflate(R.…ome_suggest_review, null)");
        this.customView = inflate;
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context).title(R.string.CLIENT_APPRATING_TITLE_IOS).positiveText(R.string.btn_rate).negativeText(R.string.COMMON_BUTTON_NOT_NOW).autoDismiss(false).canceledOnTouchOutside(true).onPositive((dialog, which) -> onRateClicked(this, dialog, which)).onNegative((dialog, which) -> onNotNowClicked(this, dialog, which));
        View view = this.customView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("customView");
            view = null;
        }
        dialogBuilder.customView(view, false);
        MaterialDialog materialDialog = dialogBuilder.build();
        Intrinsics.checkNotNullExpressionValue(materialDialog, "dialogBuilder.build()");
        return materialDialog;
    }

    /**
     * Runs on every close: after Rate, after Not Now and after an outside tap. A ticked checkbox
     * turns future prompts off; otherwise the stored do-not-show value is left as it was. The
     * not-now flag and its date are always written, so even after Rate the stored date becomes the
     * dismissal time.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        View view = this.customView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("customView");
            view = null;
        }
        if (((CheckBox) view.findViewById(ViewIds.dontAskAgain)).isChecked()) {
            AppGlobals.requireApp().getPreferences().setReviewSuggestionShouldNotShow(true);
        }
        AppGlobals.requireApp().getPreferences().setReviewSuggestionNotNowSet(true);
        IPreferences preferences = AppGlobals.requireApp().getPreferences();
        DateTime now = DateTime.now();
        Intrinsics.checkNotNullExpressionValue(now, "now()");
        preferences.setReviewSuggestionNotNowSetDate(now);
    }

    /**
     * Logs a screen view each time the fragment resumes, so one dialog can be counted more than
     * once if its host is paused and resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().trackScreen("suggest_review_dialog");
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
     * Creates dialogs with no arguments. The ConstructorMarker overload only delegates to the
     * private constructor, and it is how Companion is built.
     */
    public static final class Factory {
        private Factory() {
        }

        public final SuggestReviewDialog create() {
            return new SuggestReviewDialog();
        }

        public Factory(ConstructorMarker marker) {
            this();
        }
    }
}

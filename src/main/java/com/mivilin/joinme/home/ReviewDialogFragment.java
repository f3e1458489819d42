/*
 * Asks the user to rate the app, with a don't-ask-again checkbox in a custom layout, and stores
 * the answer in the app preferences. onCreateDialog inflates the layout into the customView field
 * so that both button callbacks and onDismiss can read the checkbox. Rate records analytics, opens
 * the rating page and sets should-not-show. Not now records analytics and saves the not-now flag
 * with the current time. onDismiss then runs after either choice and writes the preferences again.
 */
package com.mivilin.joinme.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.mivilin.joinme.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.application.AppServices;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.AnalyticsTracker;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ActivityNavigator;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.HashMap;

import org.joda.time.DateTime;

public final class ReviewDialogFragment extends androidx.fragment.app.DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Companion.loggerOf(Companion).debug("onCreateDialog called");
        Context dialogContext = ThemeUtils.wrapContext((android.content.Context) getActivity(), Theme.BASE);
        LayoutInflater inflater = LayoutInflater.from(dialogContext);
        // Kept in a field rather than a local because the callbacks and onDismiss read the
        // checkbox from it later; onDismiss assumes this assignment has already run.
        customView = (View)inflater.inflate(R.layout.home_suggest_review, null);
        // The dialog cannot be cancelled by a back press or an outside tap, so the user closes it
        // only with one of its two buttons.
        MaterialDialog.Builder dialogBuilder = (new MaterialDialog.Builder(dialogContext)).title(R.string.CLIENT_APPRATING_TITLE_IOS).positiveText(R.string.btn_rate).negativeText(R.string.COMMON_BUTTON_NOT_NOW).cancelable(false).autoDismiss(true).onPositive((MaterialDialog.SingleButtonCallback)(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                String checkBoxEvent;
                AnalyticsTracker tracker = AppServices.getAnalyticsTracker();
                CheckBox dontAskAgain = (CheckBox)customView.findViewById(ViewIds.Ids.dontAskAgain);
                boolean checked = dontAskAgain.isChecked();
                // The label follows the checkbox: checked gives dont_show_again, unchecked gives
                // show_again.
                if(checked) {
                    checkBoxEvent = "dont_show_again";
                } else {
                    checkBoxEvent = "show_again";
                }
                tracker.trackLabeledEvent("suggest_review_dialog", "rate", checkBoxEvent);
                Activity activity = ReviewDialogFragment.this.getActivity();
                ActivityNavigator.openRateApp(activity);
                // Rating sets should-not-show regardless of the checkbox.
                AppServices.getAppComponent().getPreferences().setReviewSuggestionShouldNotShow(true);
                ReviewDialogFragment.this.dismiss();
            }
        })).onNegative((MaterialDialog.SingleButtonCallback)(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                String checkBoxEvent;
                AnalyticsTracker tracker = AppServices.getAnalyticsTracker();
                CheckBox checkBox = (CheckBox)customView.findViewById(ViewIds.Ids.dontAskAgain);
                boolean checkBoxEventSpec = checkBox.isChecked();
                if(checkBoxEventSpec) {
                    checkBoxEvent = "dont_show_again";
                } else {
                    checkBoxEvent = "show_again";
                }
                tracker.trackLabeledEvent("suggest_review_dialog", "not_now", checkBoxEvent);
                // Stores the not-now flag and the current time. Neither depends on the checkbox
                // here; the checkbox only changes the analytics label.
                AppServices.getAppComponent().getPreferences().setReviewSuggestionNotNowSet(true);
                IPreferences notNowPrefrence = AppServices.getAppComponent().getPreferences();
                DateTime now = DateTime.now();
                notNowPrefrence.setReviewSuggestionNotNowSetDate(now);
                ReviewDialogFragment.this.dismiss();
            }
        }));
        dialogBuilder.customView(customView, false);
        MaterialDialog dialog = dialogBuilder.build();
        return (Dialog) dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs after any dismissal, including both button paths. For example, Rate with the box
        // unchecked leaves should-not-show true from the callback, and then this method also sets
        // not-now to true and stamps the current time. Not now with the box checked additionally
        // sets should-not-show here.
        super.onDismiss(dialogInterface);
        View checkBoxView = this.customView;
        // Reads the checkbox through customView, which onCreateDialog sets.
        CheckBox dontAskAgain = (CheckBox)checkBoxView.findViewById(ViewIds.Ids.dontAskAgain);
        boolean checked = dontAskAgain.isChecked();
        if(checked) {
            AppServices.getAppComponent().getPreferences().setReviewSuggestionShouldNotShow(true);
        }

        // The not-now flag and date are written on every dismissal, whether or not a button
        // callback already wrote them.
        AppServices.getAppComponent().getPreferences().setReviewSuggestionNotNowSet(true);
        IPreferences preferences = AppServices.getAppComponent().getPreferences();
        DateTime now = DateTime.now();
        preferences.setReviewSuggestionNotNowSetDate(now);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view on every resume.
        AppServices.getAnalyticsTracker().trackScreen("suggest_review_dialog");
    }

    private HashMap viewCache;

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    // region Concrete inner types

    public static final class Companion {
        /**
         * Returns a fresh fragment with no arguments.
         */
        public final ReviewDialogFragment createInstance() {
            return new ReviewDialogFragment();
        }

        /**
         * Returns the class logger; the receiver only serves to reach the private getLogger.
         */
        public static final Logger loggerOf(ReviewDialogFragment.Companion $receiver) {
            return $receiver.getLogger();
        }

        private Companion() {

        }

        private final Logger getLogger() {
            return ReviewDialogFragment.getLogger();
        }
    }

    // endregion

    // region Properties

    private final static Logger LOG = LoggerFactory.getLogger(ReviewDialogFragment.class);

    public final static Logger getLogger() {
        return LOG;
    }

    private View customView;

    public static final Companion Companion = new Companion();

    // endregion

}

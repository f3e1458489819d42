/*
 * Shows a trial introduction with a custom layout whose no-credit-card line has the fourteen-days
 * phrase in bold. The dialog closes only through the layout's own button, which records an
 * analytics event and dismisses. onDismiss then marks the intro as shown in the preferences, and
 * onResume records a screen view and a feature event.
 */
package com.mivilin.joinme.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.FeatureTracker;
import com.mivilin.joinme.StringUtilsKt;

import java.util.HashMap;

public final class TrialIntroDialogFragment extends androidx.fragment.app.DialogFragment {

    // region Methods

    // Inflating a layout with a null root is weird, but supported.
    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        View customView = LayoutInflater.from(getContext()).inflate(R.layout.trial_intro, null);
        Context context = getContext();
        // Not cancelable and not auto-dismissed, so the dialog stays open until the layout's
        // button calls dismiss().
        MaterialDialog.Builder dialogBuilder = ((MaterialDialog.Builder) (new MaterialDialog.Builder(context))).cancelable(false).autoDismiss(false);
        dialogBuilder.customView(customView, false);
        String fourteenDays = getString(R.string.FOURTEEN_DAYS);
        // Puts the fourteen-days text in place of the $1 placeholder.
        String noCreditCardText = StringUtilsKt.replace(getString(R.string.NO_CREDIT_CARD), "$1", fourteenDays, false, 4, (Object)null);
        // Finds where that text starts in the result so that only that part gets bolded.
        int start = StringUtilsKt.indexOf((CharSequence) noCreditCardText, fourteenDays, 0, false, 6, (Object) null);
        SpannableStringBuilder spannable = new SpannableStringBuilder(noCreditCardText);
        // StyleSpan(1) is bold and 0x21 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. For example, if the
        // template were "Free for $1" and the inserted text "14 days", the result is "Free for 14
        // days", start is 9, and indices 9 to 16 are bolded.
        spannable.setSpan(new StyleSpan(1), start, start + fourteenDays.length(), 0x21);
        TextView noCreditCardView = (TextView)customView.findViewById(ViewIds.Ids.noCreditCardText);
        noCreditCardView.setText((CharSequence)spannable);
        Button gotItButton = (Button)customView.findViewById(ViewIds.Ids.gotIt);
        gotItButton.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                AppServices.getAnalyticsTracker().trackEvent("trial_intro_dialog", "get_it");
                TrialIntroDialogFragment.this.dismiss();
            }
        }));
        Dialog dialog = dialogBuilder.build();
        return (Dialog) dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs on any dismissal, so the intro is marked as shown however it was closed.
        AppServices.getAppComponent().getPreferences().setTrialIntroShowed(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppServices.getAnalyticsTracker().trackScreen("trial_intro_dialog");
        FeatureTracker tracker = AppServices.getFeatureTracker();
        if (tracker != null) {
            // The trial feature event is sent on every resume while the dialog is open.
            tracker.track(EFeatureTracking.FT_TRIAL_INFO_CARD_SHOWN);
        }
    }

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

    // endregion

    // region Concrete inner types

    public static final class Companion {
        public final TrialIntroDialogFragment createInstance() {
            // Returns a fresh fragment with no arguments.
            return new TrialIntroDialogFragment();
        }

        private Companion() {
        }
    }

    // endregion

    // region Properties

    public static final Companion Companion = new Companion();

    private HashMap viewCache;

    // endregion

}

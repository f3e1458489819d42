/*
 * Shows the trial introduction with a custom layout whose message holds two highlighted phrases
 * and a Got It button. onCreateDialog fills the placeholders in the message template and bolds
 * both inserted phrases. Got It only logs and dismisses. Preferences are written in onDismiss, so
 * they are recorded however the dialog closes.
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

import androidx.fragment.app.DialogFragment;

import com.mivilin.joinme.ConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.StringUtils;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TrialIntroDialog extends DialogFragment {
    public static final Factory Companion = new Factory(null);

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public TrialIntroDialog() {
        super();
    }

    /**
     * Logs the tap and closes the dialog; the preference updates happen in onDismiss, which
     * dismiss() triggers.
     */
    private static final void onGotItClicked(TrialIntroDialog owner, View it) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        AppGlobals.getAnalytics().trackEvent("trial_intro_dialog", "get_it");
        owner.dismiss();
    }

    /**
     * Uses the fragment's own context for both inflation and the builder. With autoDismiss(false)
     * and canceledOnTouchOutside(false), a tap outside does not close the dialog, and the Got It
     * button dismisses it itself.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.trial_intro, null);
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context).autoDismiss(false).canceledOnTouchOutside(false);
        dialogBuilder.customView(view, false);
        String highlight1 = getString(R.string.FOURTEEN_DAYS);
        Intrinsics.checkNotNullExpressionValue(highlight1, "getString(R.string.FOURTEEN_DAYS)");
        String highlight2 = getString(R.string.SUBSCRIBE);
        Intrinsics.checkNotNullExpressionValue(highlight2, "getString(R.string.SUBSCRIBE)");
        String string = getString(R.string.GET_PREMIUM_FEATURES_FOR_FREE);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.GET_PREMIUM_FEATURES_FOR_FREE)");
        // $1 is filled with the first phrase, then $2 with the second, on the already-filled text.
        String text = StringUtils.replace(StringUtils.replace(string, "$1", highlight1, false, 4, null), "$2", highlight2, false, 4, null);
        // Each span starts where indexOf locates its phrase in the finished text. For example, a
        // 7-character highlight1 found at index 4 gets a bold span over characters 4 to 11.
        int highlight1Start = StringUtils.indexOf(text, highlight1, 0, false, 6, null);
        int highlight2Start = StringUtils.indexOf(text, highlight2, 0, false, 6, null);
        SpannableStringBuilder content = new SpannableStringBuilder(text);
        // Style 1 is bold and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
        // would not take on the bold.
        content.setSpan(new StyleSpan(1), highlight1Start, highlight1.length() + highlight1Start, 33);
        content.setSpan(new StyleSpan(1), highlight2Start, highlight2.length() + highlight2Start, 33);
        ((TextView) view.findViewById(ViewIds.noCreditCardText)).setText(content);
        ((Button) view.findViewById(ViewIds.gotIt)).setOnClickListener(v -> onGotItClicked(this, v));
        MaterialDialog materialDialog = dialogBuilder.build();
        Intrinsics.checkNotNullExpressionValue(materialDialog, "dialogBuilder.build()");
        return materialDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        // The intro is marked as shown on any dismissal, not only on Got It; the account had the
        // new trial, whose end the trial end dialog tells.
        AppGlobals.requireApp().getPreferences().setTrialIntroShowed(true);
        AppGlobals.requireApp().getPreferences().setRegisteredAfterNewTrialIntro(true);
    }

    /**
     * Logs the screen and the info-card event on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().trackScreen("trial_intro_dialog");
        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_TRIAL_INFO_CARD_SHOWN);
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
     * Creates an intro dialog with no arguments.
     */
    public static final class Factory {
        private Factory() {
        }

        public final TrialIntroDialog create() {
            return new TrialIntroDialog();
        }

        public Factory(ConstructorMarker marker) {
            this();
        }
    }
}

/*
 * Shows the end-of-trial dialog, whose text depends on whether a personal URL was passed in the
 * "purl" argument and on a remote-config variant. Factory.create stores that argument, and
 * getPersonalUrl reads it back, turning a missing one into the empty string; every branch treats
 * that as no personal URL. onCreateDialog builds the styled text and wires two buttons. Upgrade
 * fetches an authenticated URL, stores part of it as a cookie and opens the purchase page, while
 * continue-to-free only logs. Every dismissal marks the trial-end dialog as shown.
 */
package com.mivilin.joinme.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.mivilin.joinme.ConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.Lambda;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.StringUtils;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.AuthenticatedUrlOp;
import com.mivilin.joinme.common.enums.EAuthURLType;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.util.PhoneTextUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TrialEndDialog extends DialogFragment {
    /**
     * Shared factory instance; callers go through Companion.create(purl).
     */
    public static final Factory Companion = new Factory(null);
    /**
     * Purchase page opened by the upgrade callback after the cookie is stored.
     */
    private final String buyUrl = "https://app-portal.example/buyp?skipReview=1&pageMessageId=28&priceTerm=month&currency=USD&coupon=FBV2-W1PX&hideTerm=1&hideCoupon=1";
    /**
     * Only its length is used: the callback cuts this many characters off the front of the
     * authenticated URL to get the cookie value.
     */
    private final String redirectUrlPrefix = "https://app-portal.example/hostinst/host/redirext/";
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public TrialEndDialog() {
        super();
    }

    /**
     * Static accessors let the local callback class read the fields of the dialog it was created
     * for.
     */
    public static final String getBuyUrl(TrialEndDialog dialog) {
        return dialog.buyUrl;
    }

    public static final String getRedirectUrlPrefix(TrialEndDialog dialog) {
        return dialog.redirectUrlPrefix;
    }

    /**
     * Returns the "purl" argument, or "" when there are no arguments or no such key, so callers
     * never see null. With no arguments the fragment behaves as in the no-personal-URL case.
     */
    private final String getPersonalUrl() {
        String string;
        Bundle arguments = getArguments();
        if (arguments != null) {
            string = arguments.getString("purl");
        } else {
            string = null;
        }
        if (string == null) {
            return "";
        }
        return string;
    }

    /**
     * useBVersion is the variant computed when the dialog was built, captured by the click
     * listener. An empty personal URL logs the no-purl upgrade event in both trackers. Otherwise
     * the session tracker logs the purl tap, and analytics picks the _b or plain label by variant.
     */
    private static final void onUpgradeClicked(TrialEndDialog owner, boolean useBVersion, View it) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        if (Intrinsics.areEqual(owner.getPersonalUrl(), "")) {
            AppGlobals.getAnalytics().trackEvent("trial_end_dialog", "upgrade_now_no_purl");
            AppGlobals.getSessionTracker().track(EFeatureTracking.FT_TRIAL_EXPIRED_NO_PURL_UPGRADE_BUTTON_TAP);
        } else {
            AppGlobals.getSessionTracker().track(EFeatureTracking.FT_TRIAL_EXPIRED_PURL_UPGRADE_BUTTON_TAP);
            if (useBVersion) {
                AppGlobals.getAnalytics().trackEvent("trial_end_dialog", "upgrade_now_purl_b");
            } else {
                AppGlobals.getAnalytics().trackEvent("trial_end_dialog", "upgrade_now_purl");
            }
        }
        // Stores the part of the authenticated URL after the redirect prefix as a cookie, then opens the purchase page
        final class AuthenticatedUrlCallback extends Lambda implements Function2 {
            /**
             * Receives the authenticated URL and ignores the type argument. It installs a fresh
             * CookieManager as the process-wide default handler, replacing any earlier one and its
             * cookies, then stores one cookie named "Cookie". For example, if url is the prefix
             * followed by "abc", the cookie value is "abc". The first prefix-length characters are
             * dropped without checking what they are, and a url shorter than the prefix makes
             * substring throw.
             */
            public final void handleUrl(EAuthURLType type, String url) {
                Intrinsics.checkNotNullParameter(type, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(url, "url");
                CookieManager cookieManager = new CookieManager();
                CookieHandler.setDefault(cookieManager);
                String cookieValue = url.substring(getRedirectUrlPrefix(owner).length(), url.length());
                Intrinsics.checkNotNullExpressionValue(cookieValue, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                CookieStore cookieStore = cookieManager.getCookieStore();
                HttpCookie cookie = new HttpCookie("Cookie", cookieValue);
                // The cookie is tied to the portal host URI before the purchase page is opened
                // through the app navigator.
                cookieStore.add(URI.create("https://app-portal.example"), cookie);
                AppGlobals.requireApp().getNavigator().openUrl(getBuyUrl(owner));
            }

            /**
             * Adapter for the two-argument function interface: casts both arguments and returns
             * Unit.
             */
            @Override
            public Object invoke(Object type, Object url) {
                handleUrl((EAuthURLType) type, (String) url);
                return Unit.INSTANCE;
            }

            /**
             * Arity 2 matches the Function2 it implements.
             */
            AuthenticatedUrlCallback() {
                super(2);
            }
        }
        // The dialog is dismissed right after the request starts, without waiting for the
        // callback. The callback only uses owner to read its two string fields.
        new AuthenticatedUrlOp().getAuthenticatedUrl(EAuthURLType.Home, new AuthenticatedUrlCallback());
        owner.dismiss();
    }

    /**
     * Logs the choice to stay on the free tier, picking the session event by whether a personal
     * URL exists, then dismisses. Nothing else changes here; onDismiss records that the dialog was
     * shown.
     */
    private static final void onContinueToFreeClicked(TrialEndDialog owner, View it) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        AppGlobals.getAnalytics().trackEvent("trial_end_dialog", "continue_to_free");
        if (Intrinsics.areEqual(owner.getPersonalUrl(), "")) {
            AppGlobals.getSessionTracker().track(EFeatureTracking.FT_TRIAL_EXPIRED_NO_PURL_CANCEL_BUTTON_TAP);
        } else {
            AppGlobals.getSessionTracker().track(EFeatureTracking.FT_TRIAL_EXPIRED_PURL_CANCEL_BUTTON_TAP);
        }
        owner.dismiss();
    }

    /**
     * The variant is read once per build. The B variant is used only when the remote value equals
     * TRIAL_EXPIRED_CARD_B exactly; any other value, null included, gives the A texts. With
     * autoDismiss(false) and canceledOnTouchOutside(false), a tap outside does not close the
     * dialog, and the two custom buttons in the layout close it themselves.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean useBVersion = Intrinsics.areEqual(AppGlobals.getRemoteConfig().getTrialExpiredCardVariant(), "TRIAL_EXPIRED_CARD_B");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.trial_end, null);
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context).autoDismiss(false).canceledOnTouchOutside(false);
        dialogBuilder.customView(view, false);
        ((Button) view.findViewById(ViewIds.upgradeNow)).setOnClickListener(v -> onUpgradeClicked(this, useBVersion, v));
        ((TextView) view.findViewById(ViewIds.continueToFree)).setOnClickListener(v -> onContinueToFreeClicked(this, v));
        // Price text highlighted in whichever message is shown.
        String fullPriceText = getString(R.string.GET_10PERCENT_OFF);
        Intrinsics.checkNotNullExpressionValue(fullPriceText, "getString(R.string.GET_10PERCENT_OFF)");
        Context context2 = getContext();
        Intrinsics.checkNotNull(context2);
        // One green span object, applied once in whichever branch runs.
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(ContextCompat.getColor(context2, R.color.jm_green_500));
        // Empty personal URL: a generic explanation, plus the continue text with the price made
        // bold and green.
        if (getPersonalUrl().length() == 0) {
            ((TextView) view.findViewById(ViewIds.explanation)).setText(getString(R.string.YOU_CAN_STILL_USE));
            String continueJoinMeText = getString(R.string.CONTINUE_JOIN_ME);
            Intrinsics.checkNotNullExpressionValue(continueJoinMeText, "getString(R.string.CONTINUE_JOIN_ME)");
            String continueJoinMeString = StringUtils.replace(continueJoinMeText, "$1", fullPriceText, false, 4, null);
            // Both price spans start where indexOf finds fullPriceText in the finished string. For
            // example, if the price text is 8 characters long and found at index 20, both spans
            // cover characters 20 to 28. Style 1 is bold, and flag 18 is SPAN_INCLUSIVE_INCLUSIVE.
            int priceStart = StringUtils.indexOf(continueJoinMeString, fullPriceText, 0, false, 6, null);
            SpannableStringBuilder continueJoinMeContent = new SpannableStringBuilder(continueJoinMeString);
            continueJoinMeContent.setSpan(new StyleSpan(1), priceStart, fullPriceText.length() + priceStart, 18);
            continueJoinMeContent.setSpan(greenSpan, priceStart, fullPriceText.length() + priceStart, 18);
            ((TextView) view.findViewById(ViewIds.continueJoinMe)).setText(continueJoinMeContent);
        } else {
            // With a personal URL, the meeting code derived from it is upper-cased and shown in
            // bold inside the variant's explanation text.
            String meetingCode = PhoneTextUtils.getMeetingCode(getPersonalUrl());
            Intrinsics.checkNotNullExpressionValue(meetingCode, "getMeetingCode(personalUrl)");
            String meetingCodeUpperCase = meetingCode.toUpperCase();
            Intrinsics.checkNotNullExpressionValue(meetingCodeUpperCase, "this as java.lang.String).toUpperCase()");
            String explanationText = getString(useBVersion ? R.string.BECAUSE_ITS_EASIER : R.string.ITS_SO_MUCH);
            Intrinsics.checkNotNullExpressionValue(explanationText, "if (useBVersion) getStri\u2026ing(R.string.ITS_SO_MUCH)");
            String explanationString = StringUtils.replace(explanationText, "$1", meetingCodeUpperCase, false, 4, null);
            int codeStart = StringUtils.indexOf(explanationString, meetingCodeUpperCase, 0, false, 6, null);
            SpannableStringBuilder explanationContent = new SpannableStringBuilder(explanationString);
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, unlike the inclusive flag used on the price
            // spans.
            explanationContent.setSpan(new StyleSpan(1), codeStart, meetingCodeUpperCase.length() + codeStart, 33);
            ((TextView) view.findViewById(ViewIds.explanation)).setText(explanationContent);
            // The upgrade line also differs by variant, with the price styled as in the other
            // branch.
            String upgradeText = getString(useBVersion ? R.string.UPGRADE_NOW_AND : R.string.DONT_LOSE);
            Intrinsics.checkNotNullExpressionValue(upgradeText, "if (useBVersion) getStri\u2026tring(R.string.DONT_LOSE)");
            String upgradeString = StringUtils.replace(upgradeText, "$1", fullPriceText, false, 4, null);
            int priceStart = StringUtils.indexOf(upgradeString, fullPriceText, 0, false, 6, null);
            SpannableStringBuilder upgradeContent = new SpannableStringBuilder(upgradeString);
            upgradeContent.setSpan(new StyleSpan(1), priceStart, fullPriceText.length() + priceStart, 18);
            upgradeContent.setSpan(greenSpan, priceStart, fullPriceText.length() + priceStart, 18);
            ((TextView) view.findViewById(ViewIds.continueJoinMe)).setText(upgradeContent);
        }
        // Variant B shows an extra line and replaces the title text.
        if (useBVersion) {
            ((TextView) view.findViewById(ViewIds.trialHasEnded2)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(ViewIds.trialEndTitle)).setText(getString(R.string.UPGRADE_NOW_TO_KEEP));
        }
        MaterialDialog materialDialog = dialogBuilder.build();
        Intrinsics.checkNotNullExpressionValue(materialDialog, "dialogBuilder.build()");
        return materialDialog;
    }

    /**
     * Every close sets the trial-end-shown preference, whichever button led there.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        AppGlobals.requireApp().getPreferences().setTrialEndShowed(true);
    }

    /**
     * Logs the screen and the purl card-shown event on each resume, whether or not a personal URL
     * was given.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().trackScreen("trial_end_dialog");
        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_TRIAL_EXPIRED_PURL_CARD_SHOWN);
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Requires a non-null purl. An empty string is stored as is and later treated the same as
         * a missing argument.
         */
        public final TrialEndDialog create(String purl) {
            Intrinsics.checkNotNullParameter(purl, "purl");
            TrialEndDialog trialEndDialog = new TrialEndDialog();
            Bundle arguments = new Bundle();
            arguments.putString("purl", purl);
            trialEndDialog.setArguments(arguments);
            return trialEndDialog;
        }

        public Factory(ConstructorMarker marker) {
            this();
        }
    }
}

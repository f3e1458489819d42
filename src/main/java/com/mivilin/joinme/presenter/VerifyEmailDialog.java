/*
 * Builds a dialog asking the user to verify the email address of the signed-in account, and shows
 * that address in the message. The positive button reports analytics and session tracking, then
 * asynchronously fetches an authenticated email verification URL and opens it in a custom tab when
 * the app and its launcher exist. Cancel only reports analytics, and onResume reports a screen
 * view.
 */
package com.mivilin.joinme.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.ConstructorMarker;
import com.afollestad.materialdialogs.DialogAction;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.AuthenticatedUrlOp;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.enums.EAuthURLType;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.customtab.CustomTabLauncher;
import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.util.PhoneTextUtils;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VerifyEmailDialog extends ThemedDialogFragment {
   @NotNull
   public static final VerifyEmailDialog.Companion Companion = new VerifyEmailDialog.Companion(null);
   private static final Logger LOG = LoggerFactory.getLogger(VerifyEmailDialog.class);
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   private static final void onTellMeHowClicked(MaterialDialog dialog, DialogAction dialogButton) {
      AppGlobals.getAnalytics().trackEvent("recording_verify_dialog", "tell_me_how");
      // The URL arrives in a callback. urlType is ignored, and nothing opens when the app or its
      // custom tab launcher is null.
      AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_FLOATING_VERIFY_EMAIL_TELL_ME_HOW);
      (new AuthenticatedUrlOp()).getAuthenticatedUrl(EAuthURLType.EmailVerification, (Function2<EAuthURLType, String, Unit>) (urlType, url) -> {
         AppController app = AppGlobals.getApp();
         if (app != null) {
            CustomTabLauncher customTabs = app.getCustomTabs();
            if (customTabs != null) {
               customTabs.launchUrl(url);
            }
         }
         return Unit.INSTANCE;
      });
   }

   private static final void onCancelClicked(MaterialDialog dialog, DialogAction dialogButton) {
      // Unlike the positive button, cancel sends no session tracking event.
      AppGlobals.getAnalytics().trackEvent("recording_verify_dialog", "recording_verify_cancel");
   }

   @Override
   @NotNull
   public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
      LOG.info("onCreateDialog called");
      SAccount account = AppGlobals.requireApp().getAccount();
      String emailAddress;
      // Falls back to an empty address when there is no account or it has no email, so the message
      // can still be formatted.
      if (account == null || (emailAddress = account.getEmailAddress()) == null) {
         emailAddress = "";
      }

      FragmentActivity themeActivity = this.getActivity();
      // checkNotNull throws if the fragment has no activity when the dialog is created.
      Intrinsics.checkNotNull(themeActivity);
      Context context = ThemeUtils.getLightThemedContext(themeActivity, this.getCurrentTheme());
      MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
      // titledBuilder comes from chaining on builder, and the later builder.build() picks up the
      // title, content and buttons only because these chained calls return that same Builder.
      MaterialDialog.Builder titledBuilder = builder.cancelable(true).title(R.string.COMMON_RECORDING_VERIFY_EMAIL_1);
      FragmentActivity textActivity = this.getActivity();
      Intrinsics.checkNotNull(textActivity);
      titledBuilder.content(PhoneTextUtils.getFormattedString(textActivity, R.string.COMMON_RECORDING_VERIFY_EMAIL_2, emailAddress)).positiveText(R.string.COMMON_RECORDING_VERIFY_EMAIL_BUTTON).negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL).onPositive((dialog, dialogButton) -> onTellMeHowClicked(dialog, dialogButton)).onNegative((dialog, dialogButton) -> onCancelClicked(dialog, dialogButton));
      MaterialDialog result = builder.build();
      return result;
   }

   @Override
   public void onResume() {
      super.onResume();
      AppGlobals.getAnalytics().trackScreen("recording_verify_dialog");
   }

   public void clearViews() {
      this.viewCache.clear();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViews();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(ConstructorMarker marker) {
         this();
      }
   }
}

/*
 * Builds a cancelable dialog telling the user that a recording is out of space. The message holds
 * a clickable link over the storage service name, and the positive button opens the service's
 * pricing page. Both open the site through a chooser and report analytics. Cancel only reports
 * analytics, and onResume reports a screen view each time the dialog resumes.
 */
package com.mivilin.joinme.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.util.IntentUtils2;
import com.mivilin.joinme.util.PhoneTextUtils;
import com.mivilin.joinme.util.ThemeUtils;
import com.mivilin.joinme.util.ThemedLinkSpan;

public class OutOfSpaceDialog extends ThemedDialogFragment {
   private static final Logger LOG = LoggerFactory.getLogger(OutOfSpaceDialog.class);

   /**
    * Builds a VIEW intent for the url and wraps it in a chooser from IntentUtils2 that excludes
    * the two listed package names. When startIfExported returns false, only an error is logged.
    */
   private void showCubbySite(String url) {
      String[] blacklist = new String[]{"com.mivilin.joinme", "com.mivilin.cubby"};
      Intent send = new Intent("android.intent.action.VIEW");
      send.setData(Uri.parse(url));
      Intent intent = IntentUtils2.createChooserExcludingSelf(this.getActivity(), send, blacklist);
      if (!IntentUtils2.startIfExported(this.getActivity(), intent)) {
         LOG.error("showCubbySite: Intent does not resolve to at least one Activity");
      }

   }

   @Override
   @NonNull
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      LOG.info("onCreateDialog called");
      String findIt = this.getString(R.string.COMMON_CUBBY);
      String spanContent = PhoneTextUtils.getFormattedString(this.getActivity(), R.string.COMMON_RECORDING_IS_OUT_OF_SPACE_2, findIt);
      // The link covers only the first occurrence of the service name in the formatted message.
      // end is start plus the name's length, so a five-character name at index 10 spans 10 to 15.
      int start = spanContent.indexOf(findIt);
      int end = start + findIt.length();
      Spannable span = new SpannableString(spanContent);
      ThemedLinkSpan ls = new ThemedLinkSpan(this.getActivity()) {
         @Override
         public void onClick(View widget) {
            // A link tap sends only an analytics event, with no session tracking event.
            AppGlobals.getAnalytics().trackEvent("recording_outofspace_dialog", "cubby");
            OutOfSpaceDialog.this.showCubbySite("https://www.storage-service.example");
         }
      };
      span.setSpan(ls, start, end, 33);
      // The dialog is built on a light-themed context derived from the fragment's current theme.
      Context context = ThemeUtils.getLightThemedContext(this.getActivity(), this.getCurrentTheme());
      MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
      // The positive and negative buttons each send an analytics event and a session tracking
      // event; only the positive one opens a page.
      builder.content(span).cancelable(true).positiveText(R.string.COMMON_GET_MORE_SPACE).negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL).onPositive(new MaterialDialog.SingleButtonCallback() {
         @Override
         public void onClick(MaterialDialog dialog, DialogAction dialogButton) {
            AppGlobals.getAnalytics().trackEvent("recording_outofspace_dialog", "get_more");
            AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_DIALOG_RECORDING_OUT_OF_SPACE_GET_MORE);
            OutOfSpaceDialog.this.showCubbySite("https://www.storage-service.example/pricing");
         }
      }).onNegative(new MaterialDialog.SingleButtonCallback() {
         @Override
         public void onClick(MaterialDialog dialog, DialogAction dialogButton) {
            AppGlobals.getAnalytics().trackEvent("recording_outofspace_dialog", "recording_outofspace_cancel");
            AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_DIALOG_RECORDING_OUT_OF_SPACE_CANCEL);
         }
      });
      return builder.build();
   }

   @Override
   public void onResume() {
      super.onResume();
      AppGlobals.getAnalytics().trackScreen("recording_outofspace_dialog");
   }
}

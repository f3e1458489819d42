/*
 * Builds the dialog shown after a recording finishes. It uses a custom layout with a message that
 * links to the user's meetings page and a checkbox that controls whether the dialog appears again.
 * The checkbox writes the app preference on every change, independent of the OK button. OK only
 * reports analytics, with a label taken from the checkbox state at that moment. The link span
 * fetches an authenticated URL asynchronously and opens it in a custom tab when the app and its
 * tab launcher exist.
 */
package com.mivilin.joinme.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.ConstructorMarker;
import com.afollestad.materialdialogs.DialogAction;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.StringUtils;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.AuthenticatedUrlOp;
import com.mivilin.joinme.common.enums.EAuthURLType;
import com.mivilin.joinme.customtab.CustomTabLauncher;
import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.util.PhoneTextUtils;
import com.mivilin.joinme.util.ThemeUtils;
import com.mivilin.joinme.util.ThemedLinkSpan;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecordingFinishedDialog extends ThemedDialogFragment {
   @NotNull
   public static final RecordingFinishedDialog.Companion Companion = new RecordingFinishedDialog.Companion(null);
   private static final Logger LOG = LoggerFactory.getLogger(RecordingFinishedDialog.class);
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   private static final void onRecordingProcessedChanged(CompoundButton button, boolean checked) {
      // Runs on every toggle, so the preference already holds the last state even if the dialog is
      // dismissed without pressing OK.
      AppGlobals.requireApp().getPreferences().setRecordingProcessedShouldNotShow(checked);
   }

   private static final void onOkClicked(View dialogView, MaterialDialog dialog, DialogAction dialogButton) {
      // Reads the checkbox from the dialog's view: the label is "dont_show_again" when it is
      // checked and "show_again" otherwise.
      AppGlobals.getAnalytics().trackEventWithLabel("recording_finished_dialog", "recording_finished_ok", ((CheckBox)dialogView.findViewById(ViewIds.recordingDialogCheckBox)).isChecked() ? "dont_show_again" : "show_again");
   }

   @Override
   @NotNull
   public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
      LOG.info("onCreateDialog called");
      FragmentActivity themeActivity = this.getActivity();
      // checkNotNull throws if the fragment has no activity when the dialog is created.
      Intrinsics.checkNotNull(themeActivity);
      Context context = ThemeUtils.getLightThemedContext(themeActivity, this.getCurrentTheme());
      MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
      // Inflated without a parent because the builder attaches it as the dialog's custom view.
      final View dialogView = LayoutInflater.from(context).inflate(R.layout.recording_dialog, null);
      String findIt = this.getString(R.string.HOST_MY_MEETINGS);
      FragmentActivity textActivity = this.getActivity();
      Intrinsics.checkNotNull(textActivity);
      String spanContent = PhoneTextUtils.getFormattedString(textActivity, R.string.HOST_RECORDING_PROCESS_DIALOG_LABEL2, findIt);
      // start index and ignore-case flag take their default values (mask 6)
      int start = StringUtils.indexOf(spanContent, findIt, 0, false, 6, null);
      // end is start plus the label length, so the span covers exactly the first occurrence of the
      // meetings label in the formatted text.
      int end = start + findIt.length();
      SpannableString span = new SpannableString(spanContent);
      FragmentActivity activity = this.getActivity();
      Intrinsics.checkNotNull(activity);
      // The span receives taps only because the text view is given LinkMovementMethod; without it
      // the link would render but not react.
      span.setSpan(new RecordingFinishedDialog.MyMeetingsLinkSpan(activity), start, end, 33);
      ((TextView)dialogView.findViewById(ViewIds.recordingMyMeetings)).setMovementMethod(LinkMovementMethod.getInstance());
      ((TextView)dialogView.findViewById(ViewIds.recordingMyMeetings)).setText(span);
      ((CheckBox)dialogView.findViewById(ViewIds.recordingDialogCheckBox)).setOnCheckedChangeListener((button, checked) -> onRecordingProcessedChanged(button, checked));
      ((CheckBox)dialogView.findViewById(ViewIds.recordingDialogCheckBox)).setText(StringUtils.normalizeText(((CheckBox)dialogView.findViewById(ViewIds.recordingDialogCheckBox)).getText().toString()));
      // The false argument to customView keeps the builder from wrapping the layout in its own
      // scroll view.
      builder.cancelable(true).customView(dialogView, false).positiveText(R.string.COMMON_BUTTON_OK).onPositive((dialog, dialogButton) -> onOkClicked(dialogView, dialog, dialogButton));
      MaterialDialog result = builder.build();
      return result;
   }

   @Override
   public void onResume() {
      super.onResume();
      AppGlobals.getAnalytics().trackScreen("recording_finished_dialog");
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

   public static final class MyMeetingsLinkSpan extends ThemedLinkSpan {
      MyMeetingsLinkSpan(FragmentActivity activity) {
         super(activity);
      }

      @Override
      public void onClick(@NotNull View widget) {
         // The URL request is asynchronous. The callback ignores urlType and skips launching when
         // the app or its custom tab launcher is null.
         AppGlobals.getAnalytics().trackEvent("recording_finished_dialog", "my_meetings");
         (new AuthenticatedUrlOp()).getAuthenticatedUrl(EAuthURLType.MyMeetings, (Function2<EAuthURLType, String, Unit>) (urlType, url) -> {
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
   }
}

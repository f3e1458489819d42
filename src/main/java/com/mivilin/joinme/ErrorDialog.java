/*
 * Builds a MaterialDialog error message from the ModalDialogData supplied through the
 * ThemedDialogFragment base. onCreateDialog picks a title and message by the data's dialog type
 * and applies the fragment's dialog theme. onResume reports the screen to analytics each time the
 * dialog comes to the front.
 */
package com.mivilin.joinme;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.dialog.ModalDialogData;
import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.HashMap;

public final class ErrorDialog extends ThemedDialogFragment {
   public static final ErrorDialog.Companion companion = new ErrorDialog.Companion((DefaultConstructorMarker)null);
   private static final Logger logger = LoggerFactory.getLogger(ErrorDialog.class);
   private HashMap viewCache;

   public static final Logger getLogger() {
      return logger;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      FragmentActivity activity = this.getActivity();
      // Without an attached activity there is no context to theme, so this throws
      // NullPointerException instead of building a dialog.
      if(activity == null) {
         Intrinsics.throwNpe();
      }

      MaterialDialog.Builder builder = new MaterialDialog.Builder(ThemeUtils.themeContext(activity, this.getDialogTheme()));
      // getData comes from the base class and may be null; a missing payload is treated the same
      // as an unknown type.
      ModalDialogData dialogData = this.getData();
      ModalDialogData.DialogType dialogType;
      if(dialogData != null) {
         dialogType = dialogData.getType();
      } else {
         dialogType = null;
      }

      if(dialogType != null) {
         // Only three types get text: ERROR_NETWORK sets a message with no title, while the other
         // two share a title and differ only in message.
         switch(dialogType) {
         case ERROR_NETWORK:
            builder.content(R.string.WINRT_JOIN_ERROR_NETWORK_ERROR);
            break;
         case ERROR_JOINME_SERVICE:
            builder.title(R.string.COMMON_NETWORK_ERROR_TITLE_IOS);
            builder.content(R.string.COMMON_NETWORK_ERROR_MESSAGE_IOS);
            break;
         case ERROR_INVALID_CERT:
            builder.title(R.string.COMMON_NETWORK_ERROR_TITLE_IOS);
            builder.content(R.string.COMMON_CERT_ERROR_MESSAGE_IOS);
            break;
         // Any other type is only logged, as is a null type; the dialog is still built and
         // returned, with no title or content set.
         default:
            companion.getLogger().info("Invalid error dialog");
         }
      } else {
         companion.getLogger().info("Invalid error dialog");
      }

      MaterialDialog dialog = builder.build();
      Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.build()");
      return dialog;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Runs on every resume, so returning to the dialog records the screen again.
      AppServices.getAnalytics().trackScreen("error_dialog");
   }

   public void clearViewCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Empties the per-view lookup map after the base has torn down the view, so no entry
      // outlives the hierarchy it came from.
      this.clearViewCache();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }

      private Logger getLogger() {
         return ErrorDialog.getLogger();
      }

   }
}

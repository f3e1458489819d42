/*
 * Handles the cancel button of the exit dialog by logging an exit_cancel analytics event under the
 * exit_dialog category.
 */
package com.mivilin.joinme.session;

import com.mivilin.joinme.application.AppServices;
import com.afollestad.materialdialogs.DialogAction;
import kotlin.jvm.internal.Intrinsics;
import com.afollestad.materialdialogs.MaterialDialog;

final class CancelListener implements MaterialDialog.SingleButtonCallback {
   /**
    * Holds no state, so one shared instance serves every dialog.
    */
   public static final CancelListener INSTANCE = new CancelListener();

   @Override
   public void onClick(MaterialDialog dialog, DialogAction which) {
      Intrinsics.checkParameterIsNotNull(dialog, "<anonymous parameter 0>");
      Intrinsics.checkParameterIsNotNull(which, "<anonymous parameter 1>");
      AppServices.getAnalytics().trackEvent("exit_dialog", "exit_cancel");
   }
}

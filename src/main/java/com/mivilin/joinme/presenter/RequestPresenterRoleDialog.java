/*
 * Shows a waiting message naming the peer resolved from the dialog data's peer id, with a cancel
 * button. Both that button and a cancel delivered to the fragment go through onCancelRequested.
 * That method reports analytics and session tracking, then cancels the pending presenter request
 * of the current meeting session if a session exists.
 */
package com.mivilin.joinme.presenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.MeetingSession;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.util.PhoneTextUtils;
import com.mivilin.joinme.util.ThemeUtils;

public class RequestPresenterRoleDialog extends ThemedDialogFragment {
   private static final Logger LOG = LoggerFactory.getLogger(RequestPresenterRoleDialog.class);

   private void onCancelRequested() {
      AppGlobals.getAnalytics().trackEvent("request_presenter_role_dialog", "request_presenter_role_cancel");
      AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_DIALOG_REQUEST_PRESENTER_ROLE_CANCEL);
      // Without a session there is no request to cancel, so only the two tracking events are sent.
      MeetingSession session = AppGlobals.requireApp().getSession2();
      if (session != null) {
         session.getPresenterRequest().cancel();
      }

   }

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      this.onCancelRequested();
   }

   @Override
   @NonNull
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      LOG.info("onCreateDialog called");
      String peerName = PhoneTextUtils.getPeerName(this.getActivity(), this.getData().getPeerId());
      // cancelable(false) is set on the MaterialDialog, so closing it is left to the cancel
      // button; onCancel still covers any cancel that reaches the fragment.
      return (new MaterialDialog.Builder(ThemeUtils.getLightThemedContext(this.getActivity(), this.getCurrentTheme()))).content(PhoneTextUtils.getFormattedString(this.getActivity(), R.string.COMMON_PRESENTER_SWITCH_CLIENT_REQUESTED_BY_CLIENT_WAITING_TITLE, peerName)).cancelable(false).negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL).onNegative(new MaterialDialog.SingleButtonCallback() {
         @Override
         public void onClick(MaterialDialog dialog, DialogAction dialogButton) {
            RequestPresenterRoleDialog.this.onCancelRequested();
         }
      }).build();
   }

   @Override
   public void onResume() {
      super.onResume();
      AppGlobals.getAnalytics().trackScreen("request_presenter_role_dialog");
   }
}

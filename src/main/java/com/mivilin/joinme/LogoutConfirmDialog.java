/*
 * Asks the user to confirm logout, showing a fixed label above the user name passed in through
 * newInstance. Confirming runs the host activity's offline check, records an analytics event and a
 * feature event, logs out through AppController and then calls onLoggedOut on the activity;
 * cancelling records only an analytics event. The screen is tracked on every resume.
 */
package com.mivilin.joinme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ThemeUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogoutConfirmDialog extends androidx.fragment.app.DialogFragment {
   private static final Logger LOG = LoggerFactory.getLogger(LogoutConfirmDialog.class);

   /**
    * Callers should use this rather than the constructor, since onCreateDialog reads the name back
    * from the EMAIL argument and fragment arguments are kept when the system re-creates the
    * fragment.
    */
   public static LogoutConfirmDialog newInstance(String userName) {
      Bundle args = new Bundle();
      args.putString("EMAIL", userName);
      LogoutConfirmDialog fragment = new LogoutConfirmDialog();
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      LOG.info("onCreateDialog called");
      Context context = ThemeUtils.wrapWithRole(getActivity(), Theme.PRESENTER);
      return new MaterialDialog.Builder(context)
         .content(getString(R.string.COMMON_TITLE_LOGGED_IN_AS_IOS) + "\n" + getArguments().getString("EMAIL"))
         .positiveText(R.string.COMMON_BUTTON_LOGOUT_IOS)
         .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
         .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
               // The host is cast to JoinMeActivity below, so this dialog works only over that
               // activity type.
               Activity activity = LogoutConfirmDialog.this.getActivity();
               // If showNoNetworkIfOffline returns true, logout, tracking and the way home are all
               // skipped.
               if (((JoinMeActivity) activity).showNoNetworkIfOffline()) {
                  return;
               }

               // Both events are recorded before logout, so they appear even when no app instance
               // is available.
               AppGlobals.getAnalytics().trackEvent("logout_conformation_dialog", "logout_ok");
               AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_LAUNCHPAD_CLICK_LOGOUT);
               AppController application = AppGlobals.getApp();
               // Without an app instance logout is skipped, but home is still shown below.
               if (application != null) {
                  application.logout();
               }

               // Home is shown only on an activity that exists and is not finishing.
               if (activity != null && !activity.isFinishing()) {
                  ((JoinMeActivity) activity).onLoggedOut();
               }
            }
         }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
               AppGlobals.getAnalytics().trackEvent("logout_conformation_dialog", "logout_cancel");
            }
         }).build();
   }

   @Override
   public void onResume() {
      super.onResume();
      // Tracked in onResume, so returning to the dialog after it was covered counts another view.
      AppGlobals.getAnalytics().trackScreen("logout_conformation_dialog");
   }
}

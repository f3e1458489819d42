/*
 * Shows the hard trial paywall card and handles its buttons. The IsMAH boolean argument, set by
 * Companion.newInstance, decides which controls are visible and which tracking events fire when
 * the view is created. The maybe-later and okay buttons close the screen through the host
 * activity's back handling. The see-other-plans and buy-pro buttons request an authenticated URL
 * whose callback, PayWallFragment$g or PayWallFragment$f, opens it in the browser launcher.
 * getCachedView keeps a lookup map of child views that is emptied whenever the view is destroyed.
 */
package com.mivilin.joinme.hardtrial;

import android.os.Bundle;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivilin.joinme.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.JoinMeActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.AuthenticatedUrlOp;
import com.mivilin.joinme.common.enums.EAuthURLType;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.generic.BaseFragment;
import com.mivilin.joinme.FeatureTracker;

import java.util.HashMap;

public final class PayWallFragment extends BaseFragment {
   public static final PayWallFragment.Companion companion = new PayWallFragment.Companion((DefaultConstructorMarker)null);
   /**
    * Assigned in the static block below, keyed on the Companion class.
    */
   private static final Logger logger;
   private HashMap viewCache2;

   public static final Logger getLogger() {
      return logger;
   }

   /**
    * Reads the flag from fragment arguments. With no arguments or no IsMAH key the result is
    * false, so the non-MAH layout is shown.
    */
   private final boolean isMah() {
      Bundle arguments = this.getArguments();
      return arguments != null?arguments.getBoolean("IsMAH") : false;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      // Only inflates here; all wiring is done in onViewCreated once the view exists.
      View view = inflater.inflate(R.layout.buy_pro_card, container, false);
      return view;
   }

   @Override
   public void onViewCreated(final View view, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      super.onViewCreated(view, savedInstanceState);
      Logger log = companion.getLogger();
      // This is the saved-state value, not the argument that chooses the layout; it is null on a
      // first creation.
      Boolean savedIsMah = savedInstanceState != null?Boolean.valueOf(savedInstanceState.getBoolean("IsMAH")):null;
      log.trace("onViewCreated. IS_MAH=" + savedIsMah);
      // The MAH branch shows the MAH control group and hides the okay button and contact-admin
      // text; the else branch does the reverse.
      if(this.isMah()) {
         Group mahControlGroup = (Group)view.findViewById(ViewIds.Ids.mahControlGroup);
         Intrinsics.checkExpressionValueIsNotNull(mahControlGroup, "view.mahControlGroup");
         // Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE, so hidden controls keep their
         // layout space rather than collapsing.
         mahControlGroup.setVisibility(0);
         Button okayButton = (Button)view.findViewById(ViewIds.Ids.okayButton);
         Intrinsics.checkExpressionValueIsNotNull(okayButton, "view.okayButton");
         okayButton.setVisibility(4);
         TextView contactAdminTextView = (TextView)view.findViewById(ViewIds.Ids.contactAdminTextView);
         Intrinsics.checkExpressionValueIsNotNull(contactAdminTextView, "view.contactAdminTextView");
         contactAdminTextView.setVisibility(4);
         // The feature tracker may be absent, in which case only the analytics event is sent.
         FeatureTracker featureTracker = AppServices.getFeatureTracker();
         if(featureTracker != null) {
            featureTracker.track(EFeatureTracking.FT_UI_HARD_TRIAL_PAYWALL_SHOWN_FOR_MAH);
         }

         AppServices.getAnalytics().trackEvent("hard_trial_paywall", "hard_trial_paywall_shown_mah");
      } else {
         Group mahControlGroup = (Group)view.findViewById(ViewIds.Ids.mahControlGroup);
         Intrinsics.checkExpressionValueIsNotNull(mahControlGroup, "view.mahControlGroup");
         mahControlGroup.setVisibility(4);
         Button okayButton = (Button)view.findViewById(ViewIds.Ids.okayButton);
         Intrinsics.checkExpressionValueIsNotNull(okayButton, "view.okayButton");
         okayButton.setVisibility(0);
         TextView contactAdminTextView = (TextView)view.findViewById(ViewIds.Ids.contactAdminTextView);
         Intrinsics.checkExpressionValueIsNotNull(contactAdminTextView, "view.contactAdminTextView");
         contactAdminTextView.setVisibility(0);
         FeatureTracker featureTracker = AppServices.getFeatureTracker();
         if(featureTracker != null) {
            featureTracker.track(EFeatureTracking.FT_UI_HARD_TRIAL_PAYWALL_SHOWN_FOR_NON_MAH);
         }

         AppServices.getAnalytics().trackEvent("hard_trial_paywall", "hard_trial_paywall_shown_non_mah");
      }

      ((Button)view.findViewById(ViewIds.Ids.maybeLaterButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            FeatureTracker featureTracker = AppServices.getFeatureTracker();
            if(featureTracker != null) {
               featureTracker.track(EFeatureTracking.FT_UI_HARD_TRIAL_PAYWALL_MAYBE_LATER_BUTTON_CLICKED);
            }

            AppServices.getAnalytics().trackEvent("hard_trial_paywall", "hard_trial_paywall_maybe_later");
            // The host must be a JoinMeActivity; with any other activity, or none after detach,
            // the click does nothing beyond tracking.
            FragmentActivity activity = PayWallFragment.this.getActivity();
            if(!(activity instanceof JoinMeActivity)) {
               activity = null;
            }

            JoinMeActivity joinMeActivity = (JoinMeActivity)activity;
            if(joinMeActivity != null) {
               // Back handling closes the paywall; the okay button below does the same after its
               // own tracking event.
               joinMeActivity.onBackPressed();
            }

         }
      });
      ((Button)view.findViewById(ViewIds.Ids.seeOtherPlansButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            FeatureTracker featureTracker = AppServices.getFeatureTracker();
            if(featureTracker != null) {
               featureTracker.track(EFeatureTracking.FT_UI_HARD_TRIAL_PAYWALL_SEE_OTHER_PLANS_BUTTON_CLICKED);
            }

            AppServices.getAnalytics().trackEvent("hard_trial_paywall", "hard_trial_paywall_see_other_plans");
            // Opening the page is left to the PayWallFragment$g callback, which drops the URL if
            // no browser launcher exists.
            PayWallFragment.this.openSeeOtherPlans();
         }
      });
      ((Button)view.findViewById(ViewIds.Ids.buyProButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            FeatureTracker featureTracker = AppServices.getFeatureTracker();
            if(featureTracker != null) {
               featureTracker.track(EFeatureTracking.FT_UI_HARD_TRIAL_PAYWALL_BUY_PRO_BUTTON_CLICKED);
            }

            AppServices.getAnalytics().trackEvent("hard_trial_paywall", "hard_trial_paywall_buy_pro");
            // Same flow as see other plans, but requests the BuyPro URL type and uses the
            // PayWallFragment$f callback.
            PayWallFragment.this.openBuyPro();
         }
      });
      ((Button)view.findViewById(ViewIds.Ids.okayButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            FeatureTracker featureTracker = AppServices.getFeatureTracker();
            if(featureTracker != null) {
               featureTracker.track(EFeatureTracking.FT_UI_HARD_TRIAL_PAYWALL_OKAY_BUTTON_CLICKED);
            }

            AppServices.getAnalytics().trackEvent("hard_trial_paywall", "hard_trial_paywall_okay");
            FragmentActivity activity = PayWallFragment.this.getActivity();
            if(!(activity instanceof JoinMeActivity)) {
               activity = null;
            }

            JoinMeActivity joinMeActivity = (JoinMeActivity)activity;
            if(joinMeActivity != null) {
               joinMeActivity.onBackPressed();
            }

         }
      });
   }

   /**
    * Each call creates a new AuthenticatedUrlOp, while the callback is a shared stateless
    * singleton, so repeated clicks reuse it.
    */
   private final void openSeeOtherPlans() {
      (new AuthenticatedUrlOp()).getAuthenticatedUrl(EAuthURLType.SeeOtherPlans, PayWallFragment$g.INSTANCE);
   }

   private final void openBuyPro() {
      (new AuthenticatedUrlOp()).getAuthenticatedUrl(EAuthURLType.BuyPro, PayWallFragment$f.INSTANCE);
   }

   @Override
   public View getCachedView(int viewId) {
      // The map is created on first use, so calling clearViewCache before any lookup does nothing.
      if(this.viewCache2 == null) {
         this.viewCache2 = new HashMap();
      }

      View view = (View)this.viewCache2.get(Integer.valueOf(viewId));
      // On a miss the id is looked up in the current root. A null result is stored but still reads
      // as a miss next time, so the lookup repeats.
      if(view == null) {
         View root = this.getView();
         // Before onCreateView or after onDestroyView there is no root, and null is returned
         // without caching.
         if(root == null) {
            return null;
         }

         view = root.findViewById(viewId);
         this.viewCache2.put(Integer.valueOf(viewId), view);
      }

      return view;
   }

   @Override
   public void clearViewCache() {
      if(this.viewCache2 != null) {
         this.viewCache2.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Cleared after the base teardown so cached children of the destroyed view are never
      // returned for a later view.
      this.clearViewCache();
   }

   static {
      // A null logger from the factory fails class initialisation with NullPointerException.
      Logger classLogger = LoggerFactory.getLogger(companion.getClass());
      if(classLogger == null) {
         Intrinsics.throwNpe();
      }

      logger = classLogger;
   }

   public static final class Companion {
      public final PayWallFragment newInstance(boolean isMAH) {
         PayWallFragment it = new PayWallFragment();
         Bundle args = new Bundle();
         // Read back by isMah; false shows the okay button and contact-admin text instead of the
         // MAH controls.
         args.putBoolean("IsMAH", isMAH);
         it.setArguments(args);
         return it;
      }

      public final Logger getLogger() {
         return PayWallFragment.getLogger();
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}

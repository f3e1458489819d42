/*
 * Hosts the subscription screen. The view and params come in through setters. onCreateView locks
 * portrait, inflates through the view with this fragment as its event handler, fills it from the
 * params and returns the view's root. A logout click reported back by the view records a tracking
 * event, clears web cookies, logs out and stops the call-in.
 */
package com.mivilin.joinme.fragment.subscription;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.ui.view.CLSWebView;
import com.mivilin.joinme.util.LMIOrientationUtils;
import com.mivilin.joinme.util.LMITracking;

/**
 * SubscriptionFragment
 */

public class SubscriptionFragment extends Fragment implements SubscriptionViewEventHandler
{
  public static final String TAG = "SubscriptionFragment";  // should be UNIQUE -> used for find fragment
  private SubscriptionView mView;
  private SubscriptionParams mParams;
  
  // Use setter instead of constructor
  public void setView(SubscriptionView view) {
    mView = view;
  }

  public void setParams(SubscriptionParams params) {
    mParams = params;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Prevent change of the orientation
    LMIOrientationUtils.lockOrientationPortrait((JoinMeFragmentActivity) getActivity());
    // View
    mView.initView(inflater, container, this);
    // Params
    if (mParams == null) {
      // The check runs after initView, so the layout is already inflated when missing params stop
      // creation.
      throw new IllegalStateException("SubscriptionParams is null");
    }
    mView.updateView(mParams);
    // Return RootView
    return mView.getRootView();
  }
  
  // Event Handlers
  @Override
  public void logOutClicked() {
    LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_AUDIO_ONLY_LOGOUT);
    CLSWebView.removeAllCookies();
    AppGlobals.getCommon().opLogout();
    // Stop the call-in explicitly
    JoinMeFragmentActivity activity = (JoinMeFragmentActivity) getActivity();
    // The cast requires the host activity to be a JoinMeFragmentActivity.
    activity.getAudioOnly().stopCallIn();
  }

  
  public static SubscriptionFragment find(JoinMeFragmentActivity activity) {
    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(SubscriptionFragment.TAG);
    // Returns null both when no fragment has the tag and when the tagged fragment is of another
    // class.
    fragment = (fragment instanceof SubscriptionFragment) ? fragment : null;
    return (SubscriptionFragment)fragment;
  }
}

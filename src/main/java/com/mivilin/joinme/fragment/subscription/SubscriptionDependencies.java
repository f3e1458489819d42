/*
 * Builds a SubscriptionFragment that is ready to show. It creates a fresh view and params holding
 * the call-in subscription title and the account's email address, then hands both to the fragment.
 */
package com.mivilin.joinme.fragment.subscription;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;

/**
 * This class holds the UI elements of the subscription screen
 */

public class SubscriptionDependencies
{
  private final SubscriptionFragment mSubscriptionFragment = new SubscriptionFragment();
  public SubscriptionFragment getSubscriptionFragment() { return mSubscriptionFragment; }
  
  public SubscriptionDependencies(JoinMeFragmentActivity activity) {
    SubscriptionView view = new SubscriptionView();
    SubscriptionParams params = new SubscriptionParams();
    params.setTitle(Res.getString(R.string.COMMON_CALLIN_SUBSCRIPTION_REQUIRED));
    params.setUser(activity.getAudioOnly().getAccount().getEmailAddress());
    // Both setters must run before the fragment is shown, because onCreateView uses the view first
    // and throws when params are missing.
    mSubscriptionFragment.setView(view);
    mSubscriptionFragment.setParams(params);
  }
}

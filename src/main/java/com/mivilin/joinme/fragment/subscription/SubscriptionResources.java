/*
 * Collects the layout and view ids that SubscriptionView inflates and looks up, so the view code
 * refers to these fields and not to R directly.
 */
package com.mivilin.joinme.fragment.subscription;

import com.mivilin.joinme.R;

/**
 * Resources hider class of the Subscription page
 */

public class SubscriptionResources
{
  // subscription
  public static int LAYOUT_THIS = R.layout.audio_only_subscription_view;
  public static int ID_TITLE = R.id.audio_only_subscription_spinner_text;
  public static int ID_USER = R.id.audio_only_subscription_email;
  public static int ID_LOGOUT = R.id.subscription_logout_button;
}

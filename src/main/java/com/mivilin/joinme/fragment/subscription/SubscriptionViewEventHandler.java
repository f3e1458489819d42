/*
 * Callback the view uses to report a logout click to its owner.
 */
package com.mivilin.joinme.fragment.subscription;

public interface SubscriptionViewEventHandler
{
  void logOutClicked();
}

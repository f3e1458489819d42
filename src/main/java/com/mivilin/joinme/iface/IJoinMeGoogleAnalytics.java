/*
 * Single-method contract for reporting an analytics event with category, action, label and integer
 * value.
 */
package com.mivilin.joinme.iface;

public interface IJoinMeGoogleAnalytics
{
	void trackEvent(String category, String action, String label, int value);
}

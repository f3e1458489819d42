/*
 * Classifies a URL as a hard-trial paywall page when it contains either of two expired-trial page
 * paths; a single shared instance does the check.
 */
package com.mivilin.joinme.util;

import com.mivilin.joinme.StringUtils;

public final class PaywallChecker
{
	public static final PaywallChecker INSTANCE = new PaywallChecker();

	private PaywallChecker()
	{
	}


	public final PaywallState paywallStateOf(String url)
	{
		// A null URL always gives NONE, and either page path alone is enough for
		// HARD_TRIAL_PAY_WALL.
		boolean isNotHardTrialPayWall = url == null || !StringUtils.contains(url, "/ExpiredHardTrial.aspx", true);
		boolean isNotHighlightPurlPaywall = url == null
				|| !StringUtils.contains(url, "/TrialExpiredHighlightPurl.aspx", true);

		if (isNotHardTrialPayWall && isNotHighlightPurlPaywall)
		{
			return PaywallState.NONE;
		}
		else
		{
			return PaywallState.HARD_TRIAL_PAY_WALL;
		}
	}

	public enum PaywallState
	{
		NONE, HARD_TRIAL_PAY_WALL
	}
}

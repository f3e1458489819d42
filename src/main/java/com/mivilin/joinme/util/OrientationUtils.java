/*
 * Locks an activity to portrait, and lockPortraitIfPhone does so only when DeviceUtils does not
 * report a tablet. The lock is released by requesting an unspecified orientation.
 */
package com.mivilin.joinme.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationUtils
{
	public static void lockPortraitIfPhone(Activity activity)
	{
		if (!DeviceUtils.isTablet(activity))
		{
			lockPortrait(activity);
		}
	}

	public static void lockPortrait(Activity activity)
	{
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * UNSPECIFIED hands the choice of orientation back to the system.
	 */
	public static void unlockOrientation(Activity activity)
	{
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
}

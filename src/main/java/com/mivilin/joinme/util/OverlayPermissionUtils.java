/*
 * Checks whether the app may draw over other apps and, if not, opens the system overlay settings
 * for this package from a fragment. Below API 23 no permission is needed, so canDrawOverlays
 * returns true without calling the API 23 method.
 */
package com.mivilin.joinme.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * Provides API to check and request overlay permission.
 */
public class OverlayPermissionUtils
{
	/**
	 * Computed once, when the class loads, from the device's API level.
	 */
	private static final boolean NEEDS_OVERLAY_PERMISSION = DeviceUtils.isMarshmallowOrLater();


	@TargetApi(Build.VERSION_CODES.M)
	private static void requestOverlayPermission(Fragment initiator)
	{
		final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + initiator.getActivity().getPackageName()));

		// Request code 10 is what the fragment's onActivityResult receives when the user comes
		// back from the settings screen.
		initiator.startActivityForResult(intent, 10);
	}

	@TargetApi(Build.VERSION_CODES.M)
	public static boolean canDrawOverlays(Context context)
	{
		return !needsOverlayPermission()
				|| Settings.canDrawOverlays(context);
	}

	public static void requestOverlayPermissionIfNeeded(Fragment initiator)
	{
		if (!canDrawOverlays(initiator.getActivity()))
		{
			requestOverlayPermission(initiator);
		}
	}

	public static boolean needsOverlayPermission()
	{
		return NEEDS_OVERLAY_PERMISSION;
	}
}

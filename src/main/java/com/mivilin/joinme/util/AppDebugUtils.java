package com.mivilin.joinme.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.IPreferences;

/**
 * Debug helpers
 */
public class AppDebugUtils
{
	private static final Logger LOG = LoggerFactory.getLogger(AppDebugUtils.class);

	public static String layerTypeName(View view)
	{
		// A null view gives "-" rather than a layer type.
		if (view == null)
		{
			return "-";
		}
		final int type = view.getLayerType();
		switch (type)
		{
			case View.LAYER_TYPE_HARDWARE:
				return "HW";
			case View.LAYER_TYPE_SOFTWARE:
				return "SW";
			default: // View.LAYER_TYPE_NONE
				return "NONE";
		}
	}

	/**
	 * @return The join.me gateway used instead of the default one, or null if no gateway is forced
	 */
	public static String forcedGateway(IPreferences preferences)
	{
		// Expects a non-null preference; an empty value means no override, and null is returned.
		final String gateway = preferences.getGateway();
		if (gateway.isEmpty())
		{
			LOG.info("Use default gateway");
			return null;
		}
		else
		{
			LOG.info("Forced gateway: " + gateway);
			return gateway;
		}
	}

	/**
	 * @return The join.me site used instead of the default one, or null if no site is forced
	 */
	public static String forcedSite(IPreferences preferences)
	{
		// Same rule as forcedGateway: an empty value means the default site and gives null.
		final String site = preferences.getJoinMeSite();
		if (site.isEmpty())
		{
			LOG.info("Use default join.me site");
			return null;
		}
		else
		{
			LOG.info("Forced site: " + site);
			return site;
		}
	}

	public static String describeView(View view)
	{
		return layerTypeName(view);
	}

	public static String getCommonConfig(IPreferences preferences)
	{
		return forcedGateway(preferences);
	}

	public static String getCommonOverrides(IPreferences preferences)
	{
		return forcedSite(preferences);
	}

	public static void showNotImplemented(Context context)
	{
		Toast.makeText(context, "Not yet implemented", Toast.LENGTH_SHORT).show();
	}
}

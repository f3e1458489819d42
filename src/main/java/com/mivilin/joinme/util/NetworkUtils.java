/*
 * Reports network and SIM state from ConnectivityManager and TelephonyManager, each fetched from
 * the application context and treated as absent when null. getConnectionType and isOnMobileNetwork
 * look only at the active network, while hasAnyMobileOrWifiOnline scans every network the manager
 * reports. isMobileType and isWifiOrEthernetType classify the ConnectivityManager type constants
 * for both paths; getNetworkType and isAvailable simply forward to the first and second.
 */
package com.mivilin.joinme.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils
{
	/**
	 * Query current connection type
	 *
	 * @return 1 for ethernet, 2 for wifi, 3 for mobile, 0 for any other type or when offline.
	 */
	@SuppressWarnings("deprecation")
	public static int getConnectionType(Context context)
	{
		final NetworkInfo info = getActiveNetworkInfo(context);
		// Only a connected active network counts. A network that is present but not yet connected
		// gives 0, as does any type other than Ethernet, Wi-Fi or plain mobile.
		if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_ETHERNET)
		{
			return 1;
		}
		else if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return 2;
		}
		else if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE)
		{
			return 3;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Returns null when the service is missing or no network is active, and each caller here
	 * treats that as offline.
	 */
	@SuppressWarnings("deprecation")
	private static NetworkInfo getActiveNetworkInfo(Context context)
	{
		final ConnectivityManager manager =
				(ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null)
		{
			return manager.getActiveNetworkInfo();
		}
		else
		{
			return null;
		}
	}

	/**
	 * SIM country to identify the region, where the user is
	 *
	 * @return country code of the SIM, or null without telephony service
	 */
	public static String getSimCountryIso(Context context)
	{
		final TelephonyManager telephonyManager =
				(TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// The ISO code is read from the SIM. Without the telephony service the result is null.
		return telephonyManager == null ? null : telephonyManager.getSimCountryIso();
	}


	/**
	 * The return type is a boxed Boolean, but the value is never null: it is false unless the
	 * active network is connected and of a mobile type.
	 */
	public static Boolean isOnMobileNetwork(Context context)
	{
		boolean isMobile = false;
		final NetworkInfo networkInfo = getActiveNetworkInfo(context);

		if (null != networkInfo && networkInfo.isConnected())
		{     // we have network connectivity
			final int currentNetworkType = networkInfo.getType();
			isMobile = isMobileType(currentNetworkType);
		}

		return isMobile;
	}

	public static boolean isMobileType(int networkType)
	{
		// WiMAX counts as mobile here, along with the special-purpose mobile types DUN, HIPRI, MMS
		// and SUPL.
		return networkType == ConnectivityManager.TYPE_MOBILE
				|| networkType == ConnectivityManager.TYPE_MOBILE_DUN
				|| networkType == ConnectivityManager.TYPE_MOBILE_HIPRI
				|| networkType == ConnectivityManager.TYPE_MOBILE_MMS
				|| networkType == ConnectivityManager.TYPE_MOBILE_SUPL
				|| networkType == ConnectivityManager.TYPE_WIMAX;
	}

	@SuppressWarnings("deprecation")
	public static boolean hasAnyMobileOrWifiOnline(Context context)
	{
		final ConnectivityManager manager =
				(ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
		{
			return false;
		}

		final NetworkInfo[] networkInfo = manager.getAllNetworkInfo();

		boolean result = false;

		// Every connected network is checked, not only the active one, and result stays true once
		// any mobile, Wi-Fi or Ethernet network is found connected.
		for (NetworkInfo info : networkInfo)
		{
			if (info.isConnected())
			{
				final int networkType = info.getType();
				result |= isMobileType(networkType) || isWifiOrEthernetType(networkType);
			}
		}

		return result;
	}

	public static boolean isWifiOrEthernetType(int networkType)
	{
		return networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_ETHERNET;
	}

	public static boolean hasSimReady(Context context)
	{
		final TelephonyManager telephonyManager =
				(TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts, so an absent, locked or unknown SIM gives false.
		return telephonyManager != null &&
				telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static int getNetworkType(Context context)
	{
		return getConnectionType(context);
	}

	public static boolean isAvailable(Context context)
	{
		return hasAnyMobileOrWifiOnline(context);
	}
}

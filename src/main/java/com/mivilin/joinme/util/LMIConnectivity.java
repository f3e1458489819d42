/*
 * Reports network and telephony state from the platform's ConnectivityManager and
 * TelephonyManager. scanForConnectedNetworks counts connected mobile-like and wifi-like networks,
 * stores the outcome in a static flag and pushes it to AppGlobals' common object.
 * isNetworkAvailable rescans before returning that flag. getConnectionType looks only at the
 * active network instead.
 */
package com.mivilin.joinme.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.mivilin.joinme.application.AppGlobals;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Network helper methods.
 */
public class LMIConnectivity {
    public static final String TAG = "LMIConnectivity";
    private static final Logger log = LoggerFactory.getLogger(TAG);
    /**
     * Result of the last scan, shared by all callers; it stays false until a scan with a non-null
     * context finds a connected network.
     */
    private static boolean isNetworkAvailable = false;

    /**
     * Scan which network is available and set static member isNetworkAvailable
     * 
     * @param context
     *            Application context.
     */
    public static void scanForConnectedNetworks(Context context) {
        // A null context skips the scan entirely, leaving the flag unchanged and sending nothing.
        if(context != null){
            ConnectivityManager connec = (ConnectivityManager) (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    
            NetworkInfo[] info = connec.getAllNetworkInfo();
    
            int mobileConnectionNumber = 0;
            int wifiConnectionNumber = 0;
            for (NetworkInfo net : info) {
                if (net.isConnected()) {
                    switch (net.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                        // WiMAX is counted with the mobile types. Only the sum matters, since
                        // either count above zero marks the network available.
                        case ConnectivityManager.TYPE_WIMAX:
                            mobileConnectionNumber++;
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                        case ConnectivityManager.TYPE_ETHERNET:
                            wifiConnectionNumber++;
                            break;
                        default:
                            break;
                    }
                }
            }
    
            // Both outcomes are sent through sendNetworkAvailable on every scan, not only when the
            // value changes.
            if (mobileConnectionNumber > 0 || wifiConnectionNumber > 0) {
                log.info("Network available: true");
                isNetworkAvailable = true;
                AppGlobals.getCommon().sendNetworkAvailable(true);
            } else {
                log.info("Network available: false");
                isNetworkAvailable = false;
                AppGlobals.getCommon().sendNetworkAvailable(false);
            }
        }
    }

    /**
     * Get network status.
     * 
     * @param context
     *            Application context.
     */
    public static boolean isNetworkAvailable(Context context) {
        // Each call triggers a full scan and a send; with a null context it returns the previous
        // scan's value.
        scanForConnectedNetworks(context);
        return isNetworkAvailable;
    }

    /**
     * Accesses the NetworkInfo object that holds all relevant information
     * about the current network.
     * 
     * @param context
     *            Application context.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
    
    /**
     * Gets Connection Type
     * 
     * @param context
     *            Application context.
     * @return connection type (1 ethernet, 2 wifi, 3 mobile, 0 none)
     */
    public static int getConnectionType(Context context){
        // Any active type other than mobile, wifi or ethernet, such as WiMAX, yields 0, even
        // though scanForConnectedNetworks counts it as available.
        NetworkInfo netInfo = getNetworkInfo(context);
        
        if ((netInfo != null) && netInfo.isConnected() && (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
            // mobile network
            return 3;
        } else if ((netInfo != null) && netInfo.isConnected() && (netInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
            // wifi
            return 2;
        } else if ((netInfo != null) && netInfo.isConnected() && (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET)) {
            // ethernet
            return 1;
        } else {
            // no network
            return 0;
        }
    }
    
    /** 
     * Returns TELEPHONY_SERVICE status
     * 
     * @param context
     *            Application context.
     * @return True if we have SIM card and we can use PSTN
     */
    public static boolean isTelephonyEnabled(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
        // Only a SIM in the READY state counts; absent, locked or unknown states and a missing
        // service all give false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY; 
    }
}

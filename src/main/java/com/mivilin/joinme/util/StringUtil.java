/*
 * Keeps older method names by forwarding each one to a PhoneTextUtils helper. Several names share
 * a helper, so formatTitle and formatLabel behave the same, as do format, formatString and the
 * varargs getString.
 */
package com.mivilin.joinme.util;

import android.content.Context;

import com.mivilin.joinme.common.SPeer;

/**
 * The older names of the PhoneTextUtils string helpers.
 */
public class StringUtil extends PhoneTextUtils {

    public static String formatTitle(String title) {
        return capitalize(title);
    }

    public static String formatLabel(String label) {
        return capitalize(label);
    }

    public static boolean isValidName(String name) {
        return isValidLength(name);
    }

    public static Pair2<String, String> sanitize(String fullName) {
        return splitFullName(fullName);
    }

    public static String getDisplayName(Context context, SPeer peer) {
        return getDefaultPeerName(context, peer);
    }

    public static String format(Context context, int resId, String... args) {
        return getFormattedString(context, resId, args);
    }

    public static String formatString(Context context, int resId, String... args) {
        return getFormattedString(context, resId, args);
    }

    public static String getString(Context context, int resId, String... args) {
        return getFormattedString(context, resId, args);
    }

    /**
     * Java prefers this fixed-arity overload, so getString(context, id) with no further arguments
     * reads a peer name, not a formatted resource string.
     */
    public static String getString(Context context, int peerId) {
        return getPeerName(context, peerId);
    }

    /**
     * Returns just what digitsOnly returns, with no spacing or grouping added here.
     */
    public static String formatConferenceId(String conferenceId) {
        return digitsOnly(conferenceId);
    }

    public static String formatAccessCode(String accessCode) {
        return formatPhoneNumber(accessCode);
    }
}

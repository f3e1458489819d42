/*
 * isExpired is true only for a past expiry date, and getExpiryDate returns null, so it is false.
 */
package com.mivilin.joinme.util;

import java.util.Date;

public class ExpiryUtils {

    public static boolean isExpired() {
        Date expiryDate = getExpiryDate();
        return expiryDate != null && expiryDate.before(new Date(System.currentTimeMillis()));
    }

    public static Date getExpiryDate() {
        return null;
    }
}

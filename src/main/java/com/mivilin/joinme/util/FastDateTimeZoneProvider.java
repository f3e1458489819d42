/*
 * Serves Joda-Time zones from the JDK's TimeZone data and lists the JDK ids, loaded once. getZone
 * returns a fixed offset: the raw offset, plus DST savings if DST is in effect at the call. So a
 * +1 h zone with an hour of DST gives +2 h in summer and keeps it after later transitions. A null
 * id gives UTC.
 */
package com.mivilin.joinme.util;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

public class FastDateTimeZoneProvider implements Provider {
    private static final Set<String> availableIds = new HashSet<>();

    static {
        availableIds.addAll(Arrays.asList(TimeZone.getAvailableIDs()));
    }

    @Override
    public Set<String> getAvailableIDs() {
        return availableIds;
    }

    @Override
    public DateTimeZone getZone(String id) {
        if (id == null) {
            return DateTimeZone.UTC;
        }
        TimeZone jdkTz = TimeZone.getTimeZone(id);
        if (jdkTz == null) {
            return DateTimeZone.UTC;
        }
        int fixedOffset = jdkTz.getRawOffset();
        if (jdkTz.inDaylightTime(new Date())) {
            fixedOffset += jdkTz.getDSTSavings();
        }
        return DateTimeZone.forOffsetMillis(fixedOffset);
    }
}

package com.mivilin.joinme.util;

import android.annotation.SuppressLint;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeZone;
import org.joda.time.ReadableInstant;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Handy DateTime functions.
 */
@SuppressLint("SimpleDateFormat")
public class DateTimeUtils
{
    public static final DateTime EPOCH_UTC = new DateTime(0L).withZone(DateTimeZone.UTC);

    /**
     * withZoneUTC comes after withOffsetParsed and overrides it, so parsed values are in UTC
     * whatever offset the text carries.
     */
    public static final DateTimeFormatter ISO_PARSER = ISODateTimeFormat.dateTimeParser()
            .withChronology(ISOChronology.getInstanceUTC())
            .withOffsetParsed()
            .withZoneUTC();

    public static boolean isToday(ReadableInstant time)
    {
        if (time != null)
        {
            // Uses the zone of time, so "today" is judged by that zone's calendar day, not the
            // device's.
            final DateTime now = new DateTime().withZone(time.getZone());
            return DateTimeComparator.getDateOnlyInstance().compare(now, time) == 0;
        }
        else
        {
            return false;
        }
    }

    public static boolean isTomorrow(ReadableInstant time)
    {
        if (time != null)
        {
            // Same rule as isToday: "tomorrow" is today plus one day in the zone of time.
            final DateTime tomorrow = new DateTime().withZone(time.getZone()).plusDays(1);
            return DateTimeComparator.getDateOnlyInstance().compare(tomorrow, time) == 0;
        }
        else
        {
            return false;
        }
    }

    /**
     * Parse an ISO time string.
     * Returns the epoch in case of parse error
     *
     * @param value time string to parse
     * @return the epoch if any exception occurs
     */
    public static DateTime parseOrEpoch(String value)
    {
        DateTime result = parseOrNull(value);
        if(result == null)
        {
            result = EPOCH_UTC;
        }
        return result;
    }

    /**
     * Parse an ISO time string.
     * Returns null in case of parse error
     *
     * @param value time string to parse
     * @return the parsed time or null if any exception occurs
     */
    public static DateTime parseOrNull(String value)
    {
        // Every exception is caught, so callers see null instead of a parse failure.
        try
        {
            return ISO_PARSER.parseDateTime(value);
        }
        catch (Exception ignored)
        {
            return null;
        }
    }

    /**
     * The value must not be null; text that does not parse gives the epoch.
     */
    public static DateTime nonNullParseDateTimeUtc(String value)
    {
        return parseOrEpoch(DeviceUtils.requireNonNullValue(value));
    }
}

/*
 * Maps standard types, from Invalid (0) through TimeBasedTrial (5), to integer codes and back, by
 * name, by code, or from an int under a JSONObject key via getByValue.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EStandardType
{
    /**
     * Code 0 yields the Invalid constant, not null. getByValue and fromJson return null only for
     * codes outside 0 to 5, and fromJson also on a failed JSON read.
     */
    Invalid (0) ,
    PerSeat (1) ,
    PerIncident (2) ,
    TrialExpired (3) ,
    UnlimitedTrial (4) ,
    TimeBasedTrial (5);

    private int mValue;

    EStandardType(int value)
    {
        mValue = value;
    }

    // Static

    public static EStandardType getByName(String name)
    {
        // valueOf requires the exact name, such as "PerSeat"; an unknown or differently cased name
        // throws IllegalArgumentException.
        EStandardType r = EStandardType.valueOf(name);
        if (r instanceof EStandardType)
        {
            return r;
        }

        log.error( "EStandardType enum not found for name: " + name );
        return null;
    }

    public static EStandardType getByValue(int by_value)
    {
        for (EStandardType r : EStandardType.values())
        {
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "EStandardType enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static EStandardType fromJson(JSONObject o, String key)
    {
        EStandardType result = null;
        try
        {
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    private static final String TAG = "EStandardType";
    /**
     * Initialized after the constants, so Java forbids the constructor from reading it; only the
     * static methods use it.
     */
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

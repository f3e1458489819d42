/*
 * Maps a set of predefined colors to codes 0 to 6 and back, by name, by code, or from an int under
 * a JSONObject key through getByValue.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EPredefinedColor
{
    Red (0) ,
    Orange (1) ,
    Yellow (2) ,
    Green (3) ,
    Blue (4) ,
    Black (5) ,
    /**
     * Limit is an ordinary constant with code 6, so getByValue(6) returns it like any color; 7 has
     * no constant.
     */
    Limit (6);

    private int mValue;

    EPredefinedColor(int value)
    {
        mValue = value;
    }

    // Static

    public static EPredefinedColor getByName(String name)
    {
        EPredefinedColor r = EPredefinedColor.valueOf(name);
        if (r instanceof EPredefinedColor)
        {
            return r;
        }

        log.error( "EPredefinedColor enum not found for name: " + name );
        return null;
    }

    public static EPredefinedColor getByValue(int by_value)
    {
        // Scans in declaration order, and each code equals the constant's position, so 4 stops at
        // Blue, the fifth entry.
        for (EPredefinedColor r : EPredefinedColor.values())
        {
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "EPredefinedColor enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static EPredefinedColor fromJson(JSONObject o, String key)
    {
        EPredefinedColor result = null;
        try
        {
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            // After the exception is handed on, result keeps its initial null.
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    private static final String TAG = "EPredefinedColor";
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

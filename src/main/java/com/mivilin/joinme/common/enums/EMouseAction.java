/*
 * Converts mouse actions to and from the codes 0 (Move), 1 (Down), 2 (Up) and 4 (Wheel), either
 * directly or from an int stored under a JSONObject key. fromJson decodes through getByValue's
 * ordered scan.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EMouseAction
{
    Move (0) ,
    Down (1) ,
    Up (2) ,
    Wheel (4);

    private int mValue;

    EMouseAction(int value)
    {
        mValue = value;
    }

    // Static

    public static EMouseAction getByName(String name)
    {
        EMouseAction r = EMouseAction.valueOf(name);
        if (r instanceof EMouseAction)
        {
            return r;
        }

        log.error( "EMouseAction enum not found for name: " + name );
        return null;
    }

    public static EMouseAction getByValue(int by_value)
    {
        // The codes skip 3, so getByValue(3) matches nothing, logs an error and returns null; any
        // negative code does the same.
        for (EMouseAction r : EMouseAction.values())
        {
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "EMouseAction enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static EMouseAction fromJson(JSONObject o, String key)
    {
        EMouseAction result = null;
        try
        {
            // A missing key, a null o or a value not convertible to int throws here and is caught
            // below.
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    private static final String TAG = "EMouseAction";
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

/*
 * Converts key actions to and from the codes 0 (Up) and 1 (Down). getByValue scans the constants
 * in order, and fromJson feeds it the int found under a JSONObject key. Any code other than 0 or 1
 * comes back as null after an error log.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EKeyboardAction
{
    Up (0) ,
    Down (1);

    private int mValue;

    EKeyboardAction(int value)
    {
        mValue = value;
    }

    // Static

    public static EKeyboardAction getByName(String name)
    {
        // valueOf matches the exact, case-sensitive constant name, so "Down" works but "down"
        // throws IllegalArgumentException.
        EKeyboardAction r = EKeyboardAction.valueOf(name);
        if (r instanceof EKeyboardAction)
        {
            return r;
        }

        log.error( "EKeyboardAction enum not found for name: " + name );
        return null;
    }

    public static EKeyboardAction getByValue(int by_value)
    {
        for (EKeyboardAction r : EKeyboardAction.values())
        {
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "EKeyboardAction enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static EKeyboardAction fromJson(JSONObject o, String key)
    {
        EKeyboardAction result = null;
        try
        {
            // getInt throws a JSONException when the key is missing or its value cannot be
            // converted to an int, leaving result null.
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    private static final String TAG = "EKeyboardAction";
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

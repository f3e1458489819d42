/*
 * Maps share modes to codes -1 through 4 and back, by name, by code, or from an int under a
 * JSONObject key via getByValue.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EShareMode
{
    /**
     * Invalid is a real constant with code -1, so getByValue(-1) returns Invalid, not null. Only
     * codes outside -1 to 4 give null.
     */
    Invalid (-1) ,
    Screen (0) ,
    Window (1) ,
    Region (2) ,
    CaptureReplay (3) ,
    Webcam (4);

    private int mValue;

    EShareMode(int value)
    {
        mValue = value;
    }

    // Static

    public static EShareMode getByName(String name)
    {
        EShareMode r = EShareMode.valueOf(name);
        if (r instanceof EShareMode)
        {
            return r;
        }

        log.error( "EShareMode enum not found for name: " + name );
        return null;
    }

    public static EShareMode getByValue(int by_value)
    {
        // Invalid is checked first and Screen (0) second, so a code of 4 takes six comparisons to
        // reach Webcam.
        for (EShareMode r : EShareMode.values())
        {
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "EShareMode enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static EShareMode fromJson(JSONObject o, String key)
    {
        EShareMode result = null;
        try
        {
            // A key holding -1 decodes to Invalid without any error log.
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    private static final String TAG = "EShareMode";
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

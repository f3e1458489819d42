/*
 * Maps keyboard modifier keys to the single-bit codes 32, 64, 128 and 256 and back, by name, by
 * code, or from an int under a JSONObject key via getByValue. Each call resolves at most one
 * modifier.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EKeyboardModifier
{
    Shift (32) ,
    Ctrl (64) ,
    Alt (128) ,
    Chr (256);

    private int mValue;

    EKeyboardModifier(int value)
    {
        mValue = value;
    }

    // Static

    public static EKeyboardModifier getByName(String name)
    {
        EKeyboardModifier r = EKeyboardModifier.valueOf(name);
        if (r instanceof EKeyboardModifier)
        {
            return r;
        }

        log.error( "EKeyboardModifier enum not found for name: " + name );
        return null;
    }

    /**
     * Matches exact values only: a combined mask such as 96 (Shift 32 plus Ctrl 64) equals no
     * constant, so it is logged and returns null.
     */
    public static EKeyboardModifier getByValue(int by_value)
    {
        for (EKeyboardModifier r : EKeyboardModifier.values())
        {
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "EKeyboardModifier enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static EKeyboardModifier fromJson(JSONObject o, String key)
    {
        EKeyboardModifier result = null;
        try
        {
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    private static final String TAG = "EKeyboardModifier";
    /**
     * Enum constants are built before static fields like this one are set, so Java does not let
     * the constructor use log.
     */
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

/*
 * Maps mouse buttons to the codes 0 (None), 1 (Left), 2 (Right) and 4 (Middle) and back, by name,
 * by code or from a JSONObject int. Each lookup resolves to at most one button.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EMouseButton
{
    None (0) ,
    Left (1) ,
    Right (2) ,
    Middle (4);

    private int mValue;

    EMouseButton(int value)
    {
        mValue = value;
    }

    // Static

    public static EMouseButton getByName(String name)
    {
        EMouseButton r = EMouseButton.valueOf(name);
        if (r instanceof EMouseButton)
        {
            return r;
        }

        log.error( "EMouseButton enum not found for name: " + name );
        return null;
    }

    /**
     * Only exact codes match. So 3 (the Left plus Right bits) finds no constant and returns null,
     * while 0 returns None rather than null.
     */
    public static EMouseButton getByValue(int by_value)
    {
        for (EMouseButton r : EMouseButton.values())
        {
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "EMouseButton enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static EMouseButton fromJson(JSONObject o, String key)
    {
        EMouseButton result = null;
        try
        {
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    /**
     * Used both as the logger name and as the tag passed to LMIException.handleException, so both
     * carry the enum's name.
     */
    private static final String TAG = "EMouseButton";
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

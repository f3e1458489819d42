/*
 * Maps preview modes to codes 0 (Unknown), 1 (Active) and 2 (Expired) and back, including from an
 * int under a JSONObject key.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EPreviewMode
{
    Unknown (0) ,
    Active (1) ,
    Expired (2);

    private int mValue;

    EPreviewMode(int value)
    {
        mValue = value;
    }

    // Static

    public static EPreviewMode getByName(String name)
    {
        // valueOf matches the exact, case-sensitive name, so "Active" resolves and "active" throws
        // IllegalArgumentException.
        EPreviewMode r = EPreviewMode.valueOf(name);
        if (r instanceof EPreviewMode)
        {
            return r;
        }

        log.error( "EPreviewMode enum not found for name: " + name );
        return null;
    }

    public static EPreviewMode getByValue(int by_value)
    {
        // A code of 0 resolves to Unknown, which is a real constant. A code of 3 resolves to
        // nothing and returns null after an error log, so callers see two distinct unknown cases.
        for (EPreviewMode r : EPreviewMode.values())
        {
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "EPreviewMode enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static EPreviewMode fromJson(JSONObject o, String key)
    {
        // Stays null unless getInt and getByValue both succeed.
        EPreviewMode result = null;
        try
        {
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    private static final String TAG = "EPreviewMode";
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

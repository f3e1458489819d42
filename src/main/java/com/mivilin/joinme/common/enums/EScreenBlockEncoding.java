/*
 * Maps screen block encodings Hdr, Png and Jpg to codes 0, 1 and 2 and back, by name, by code or
 * from an int under a JSONObject key. fromJson decodes through getByValue, so an unknown code
 * gives null from either method.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EScreenBlockEncoding
{
    Hdr (0) ,
    Png (1) ,
    Jpg (2);

    private int mValue;

    EScreenBlockEncoding(int value)
    {
        mValue = value;
    }

    // Static

    public static EScreenBlockEncoding getByName(String name)
    {
        // Names are case-sensitive: "Png" resolves, while "PNG" makes valueOf throw
        // IllegalArgumentException.
        EScreenBlockEncoding r = EScreenBlockEncoding.valueOf(name);
        if (r instanceof EScreenBlockEncoding)
        {
            return r;
        }

        log.error( "EScreenBlockEncoding enum not found for name: " + name );
        return null;
    }

    public static EScreenBlockEncoding getByValue(int by_value)
    {
        // For example, 2 is compared against Hdr and Png before it matches Jpg.
        for (EScreenBlockEncoding r : EScreenBlockEncoding.values())
        {
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "EScreenBlockEncoding enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static EScreenBlockEncoding fromJson(JSONObject o, String key)
    {
        EScreenBlockEncoding result = null;
        try
        {
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    private static final String TAG = "EScreenBlockEncoding";
    /**
     * Named after TAG, so error lines logged here carry the enum's name.
     */
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

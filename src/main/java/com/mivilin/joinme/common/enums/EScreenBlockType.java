/*
 * Maps screen block types Normal and HostUi to codes 0 and 1 and back, directly or from an int
 * under a JSONObject key via getByValue.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EScreenBlockType
{
    Normal (0) ,
    HostUi (1);

    private int mValue;

    EScreenBlockType(int value)
    {
        mValue = value;
    }

    // Static

    public static EScreenBlockType getByName(String name)
    {
        EScreenBlockType r = EScreenBlockType.valueOf(name);
        if (r instanceof EScreenBlockType)
        {
            return r;
        }

        log.error( "EScreenBlockType enum not found for name: " + name );
        return null;
    }

    public static EScreenBlockType getByValue(int by_value)
    {
        // With two constants, 0 gives Normal and 1 gives HostUi. Any other int, such as 2 or -1,
        // is logged and returns null.
        for (EScreenBlockType r : EScreenBlockType.values())
        {
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "EScreenBlockType enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static EScreenBlockType fromJson(JSONObject o, String key)
    {
        EScreenBlockType result = null;
        try
        {
            // A missing key or a null o throws here, and the catch keeps the null default.
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            // Handling is passed to LMIException.handleException with this enum's TAG.
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    private static final String TAG = "EScreenBlockType";
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

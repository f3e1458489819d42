/*
 * Maps personal URL states None, HaveNotYet, Disable and Enable to codes 0 to 3 and back. fromJson
 * reads the code from a JSONObject key and decodes it with getByValue. A code of 4 or more, or a
 * negative one, therefore yields null.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EPersonalUrl
{
    None (0) ,
    HaveNotYet (1) ,
    Disable (2) ,
    Enable (3);

    /**
     * Each constant's code equals its position in the declaration, from 0 for None up to 3 for
     * Enable.
     */
    private int mValue;

    EPersonalUrl(int value)
    {
        mValue = value;
    }

    // Static

    public static EPersonalUrl getByName(String name)
    {
        EPersonalUrl r = EPersonalUrl.valueOf(name);
        if (r instanceof EPersonalUrl)
        {
            return r;
        }

        log.error( "EPersonalUrl enum not found for name: " + name );
        return null;
    }

    public static EPersonalUrl getByValue(int by_value)
    {
        for (EPersonalUrl r : EPersonalUrl.values())
        {
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "EPersonalUrl enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static EPersonalUrl fromJson(JSONObject o, String key)
    {
        EPersonalUrl result = null;
        try
        {
            // getInt throws on a missing key or on a value not convertible to int; result then
            // stays null.
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    private static final String TAG = "EPersonalUrl";
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

/*
 * Maps join styles to the integer codes 0, 1 and 2 and back. fromJson reads an int under a key and
 * hands it to getByValue, which scans the constants in declaration order. Both a code with no
 * constant and a JSON read that throws yield null.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EJoinStyle
{
    Miter (0) ,
    Round (1) ,
    Bevel (2);

    /**
     * Wire code for the constant, set once by the constructor; getValue returns it and getByValue
     * compares against it.
     */
    private int mValue;

    EJoinStyle(int value)
    {
        mValue = value;
    }

    // Static

    public static EJoinStyle getByName(String name)
    {
        EJoinStyle r = EJoinStyle.valueOf(name);
        if (r instanceof EJoinStyle)
        {
            return r;
        }

        log.error( "EJoinStyle enum not found for name: " + name );
        return null;
    }

    public static EJoinStyle getByValue(int by_value)
    {
        // Linear scan: 2 matches Bevel on the third step, while 3 runs out and falls through to
        // the log and null.
        for (EJoinStyle r : EJoinStyle.values())
        {
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "EJoinStyle enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static EJoinStyle fromJson(JSONObject o, String key)
    {
        EJoinStyle result = null;
        try
        {
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    private static final String TAG = "EJoinStyle";
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

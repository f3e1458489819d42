/*
 * Maps the special events CtrlAltDel and FocusLost to codes 1 and 2 and back, by name, by code, or
 * from an int under a JSONObject key.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum ESpecialEvent
{
    CtrlAltDel (1) ,
    FocusLost (2);

    private int mValue;

    ESpecialEvent(int value)
    {
        mValue = value;
    }

    // Static

    public static ESpecialEvent getByName(String name)
    {
        ESpecialEvent r = ESpecialEvent.valueOf(name);
        if (r instanceof ESpecialEvent)
        {
            return r;
        }

        log.error( "ESpecialEvent enum not found for name: " + name );
        return null;
    }

    public static ESpecialEvent getByValue(int by_value)
    {
        for (ESpecialEvent r : ESpecialEvent.values())
        {
            // 2 matches FocusLost, while 0 or 3 leaves the loop and returns null after an error
            // log.
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "ESpecialEvent enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static ESpecialEvent fromJson(JSONObject o, String key)
    {
        ESpecialEvent result = null;
        try
        {
            // fromJson therefore returns null both for an unreadable key and for an unmatched code
            // such as 0.
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    private static final String TAG = "ESpecialEvent";
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

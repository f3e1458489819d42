/*
 * Maps the three meeting-tools button icons to codes 0, 1 and 2 and back. Lookup by name uses
 * Enum.valueOf, and lookup by code scans values() in order. fromJson reads an int under a given
 * key and passes it to getByValue. It returns null when the key cannot be read as an int or the
 * code is unknown.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EMeetingToolsButtonIcon
{
    MeetingToolsButtonIconGeneric (0) ,
    MeetingToolsButtonIconStopRemoteControl (1) ,
    MeetingToolsButtonIconReclaimPresenter (2);

    /**
     * Integer code for the constant, fixed at construction and read through getValue.
     */
    private int mValue;

    EMeetingToolsButtonIcon(int value)
    {
        mValue = value;
    }

    // Static

    public static EMeetingToolsButtonIcon getByName(String name)
    {
        EMeetingToolsButtonIcon r = EMeetingToolsButtonIcon.valueOf(name);
        if (r instanceof EMeetingToolsButtonIcon)
        {
            return r;
        }

        log.error( "EMeetingToolsButtonIcon enum not found for name: " + name );
        return null;
    }

    public static EMeetingToolsButtonIcon getByValue(int by_value)
    {
        for (EMeetingToolsButtonIcon r : EMeetingToolsButtonIcon.values())
        {
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "EMeetingToolsButtonIcon enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static EMeetingToolsButtonIcon fromJson(JSONObject o, String key)
    {
        EMeetingToolsButtonIcon result = null;
        try
        {
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            // The exception goes to LMIException.handleException with this enum's TAG, and the
            // method still returns normally with null.
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    private static final String TAG = "EMeetingToolsButtonIcon";
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

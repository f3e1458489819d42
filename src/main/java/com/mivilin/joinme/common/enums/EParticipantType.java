/*
 * Maps participant types to integer codes and back: 0 for Unknown and 10 through 21 for the other
 * twelve constants. fromJson reads an int under a key and decodes it with getByValue, which walks
 * the constants in declaration order. Codes outside that set give null.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EParticipantType
{
    /**
     * Codes 1 to 9 are unassigned, so getByValue(5) returns null instead of Unknown.
     */
    Unknown (0) ,
    PT_FLASH (10) ,
    IosInstalledapp (11) ,
    AndroidInstalledapp (12) ,
    WindowsStandaloneInstall (13) ,
    WindowsWebsiteLaunch (14) ,
    WindowsWebsiteInstall (15) ,
    MacintoshStandaloneInstall (16) ,
    MacintoshWebsiteLaunch (17) ,
    MacintoshWebsiteInstall (18) ,
    LinuxStandaloneInstall (19) ,
    LinuxWebsiteLaunch (20) ,
    LinuxWebsiteInstall (21);

    private int mValue;

    EParticipantType(int value)
    {
        mValue = value;
    }

    // Static

    public static EParticipantType getByName(String name)
    {
        // valueOf needs the exact constant name, such as "PT_FLASH" with its underscore; an
        // unknown name throws IllegalArgumentException.
        EParticipantType r = EParticipantType.valueOf(name);
        if (r instanceof EParticipantType)
        {
            return r;
        }

        log.error( "EParticipantType enum not found for name: " + name );
        return null;
    }

    public static EParticipantType getByValue(int by_value)
    {
        // Up to thirteen comparisons per call; 21 matches LinuxWebsiteInstall only on the last
        // step.
        for (EParticipantType r : EParticipantType.values())
        {
            if (r.getValue() == by_value)
                return r;
        }

        log.error( "EParticipantType enum not found for value: " + by_value );
        return null;
    }

    public int getValue()
    {
        return mValue;
    }

    // Static

    public static EParticipantType fromJson(JSONObject o, String key)
    {
        EParticipantType result = null;
        try
        {
            result = getByValue( o.getInt( key ) );
        } catch ( Exception ex )
        {
            LMIException.handleException(TAG, ex);
        }

        return result;
    }

    private static final String TAG = "EParticipantType";
    private static final Logger log = LoggerFactory.getLogger(TAG);
}

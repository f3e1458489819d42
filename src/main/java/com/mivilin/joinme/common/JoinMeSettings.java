/*
 * Lists two settings scopes, each tied to an integer code, and maps names, codes and JSON integers
 * back to constants. A code that matches no constant is reported and yields null.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.util.LMIException;

import java.security.InvalidParameterException;

import org.json.JSONObject;

public enum JoinMeSettings

{
    App(1), Common(2);

    private static final String TAG = "JoinMeSettings";

    private int mValue;

    private JoinMeSettings(int intValue)
    {
        this.mValue = intValue;
    }

    public static JoinMeSettings getByName(String stringValue)
    {
        JoinMeSettings object = null;
        // Enum.valueOf matches only the exact, case-sensitive constant name and throws
        // IllegalArgumentException otherwise, so "app" does not find App.
        object = valueOf(stringValue);
        if (!(object instanceof JoinMeSettings))
        {
            LMIException.handleException(TAG, new InvalidParameterException());
        }
        return object;
    }

    public static JoinMeSettings getByValue(int intValue)
    {
        JoinMeSettings ret = null;
        JoinMeSettings values[] = values();
        int length = values.length;
        // Linear scan: code 2 returns Common, while code 3 finds nothing and is reported.
        for (int i = 0; i < length; i++)
        {
            JoinMeSettings object = values[i];
            if (object.getValue() == intValue)
            {
                ret = object;
                return ret;
            }
        }

        LMIException.handleException(TAG, new InvalidParameterException());

        return ret;
    }

    public int getValue()
    {
        return this.mValue;
    }

    public static JoinMeSettings fromJson(JSONObject json, String key)
    {
        JoinMeSettings vreturn = null;
        try
        {
            // getInt throws JSONException for a missing or non-numeric key and accepts numeric
            // strings such as "1". Either failure leaves the result null.
            vreturn = JoinMeSettings.getByValue(json.getInt(key));
        }
        catch (Exception e)
        {
            LMIException.handleException(TAG, e);
        }
        return vreturn;
    }


}

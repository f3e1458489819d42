/*
 * Button state decoded from a JSON object: a flag set read from the ButtonState integer and an
 * icon constant read by the icon enum's own fromJson. A null object leaves both fields null, and
 * serialization reports NotImplemented.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.common.enums.EMeetingToolsButtonIcon;
import com.mivilin.joinme.common.enums.FButtonState;
import com.mivilin.joinme.util.LMIException;

import org.json.JSONObject;

public class SButtonState extends JoinMeAsset
{
    public static final String TAG = "SButtonState";

    JoinMeFlagSet<FButtonState>   ButtonState;
    EMeetingToolsButtonIcon  MeetingToolsButtonIcon;

    public SButtonState(JSONObject json)
    {
        if(json instanceof JSONObject)
        {
            // Unchecked cast, because the factory builds the flag set with Object as its type
            // argument.
            ButtonState = (JoinMeFlagSet<FButtonState>)JoinMeFlagSet.fromJson(json, "ButtonState");
            MeetingToolsButtonIcon = EMeetingToolsButtonIcon.fromJson(json, "MeetingToolsButtonIcon");
        }
    }

    @Override
    public JSONObject toJson()
    {
        LMIException.handleException(TAG, new Exception("NotImplemented"));
        return null;
    }

    /************************************************************
     * factory methods
     ************************************************************/
    static public SButtonState fromJson(JSONObject json)
    {
        return new SButtonState(json);
    }

    static public SButtonState fromJson(JSONObject json, String key)
    {
        // A missing or non-object key passes null to the constructor, giving an instance with both
        // fields null.
        return new SButtonState(fromJson_JsonObject(json, key));
    }

}

/*
 * One name/value pair of a feature, both read as strings from the Name and Value keys, with
 * missing keys giving empty strings and a report. The public static fromJson(JSONObject) is the
 * factory that fromJson_List finds by reflection when building SFeature.Parameters.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.util.LMIException;

import org.json.JSONObject;

public class SFeatureParameter extends JoinMeAsset
{
    public static final String TAG = "SFeatureParameter";

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    private String mName;
    private String mValue;

    public SFeatureParameter(JSONObject json)
    {
        mName = fromJson_String(json, "Name");
        mValue = fromJson_String(json, "Value");
    }

    /************************************************************
     * factory methods
     ************************************************************/
    public static SFeatureParameter fromJson(JSONObject json)
    {
        return new SFeatureParameter(json);
    }

    @Override
    public JSONObject toJson()
    {
        LMIException.handleException(TAG, new Exception("NotImplemented"));
        return null;
    }

}

/*
 * A named feature with a list of name/value parameters, built from a JSON object. The Parameters
 * array is decoded element by element through SFeatureParameter.fromJson, and getParameter looks
 * up a value by exact name.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SFeature extends JoinMeAsset
{
    public static final String TAG = "SFeature";

    private static final Logger log = LoggerFactory.getLogger(TAG);

    public String Name;
    public List<SFeatureParameter> Parameters = new ArrayList<SFeatureParameter>();

    public SFeature(JSONObject json)
    {
        Name = fromJson_String(json, "Name");
        // Replaces the initial empty list. fromJson_List returns null when the array is missing,
        // so Parameters can end up null.
        Parameters = (List<SFeatureParameter>)fromJson_List(json, "Parameters", SFeatureParameter.class);
    }

    public String getParameter(String name)
    {
        String value = null;
        // A null list is treated as empty, so the lookup logs an error and returns null.
        for(SFeatureParameter param : (Parameters != null ? Parameters : new ArrayList<SFeatureParameter>()))
        {
            // contentEquals compares exactly and is case-sensitive; when names repeat, the first
            // match wins.
            if(param.getName().contentEquals(name))
            {
                value = param.getValue();
                return value;
            }
        }

        log.error("feature parameter not found");
        return value;

    }

    /************************************************************
     * factory methods
     ************************************************************/
    public static SFeature fromJson(JSONObject json)
    {
        return new SFeature(json);
    }

    @Override
    public JSONObject toJson()
    {
        LMIException.handleException(TAG, new Exception("NotImplemented"));
        return null;
    }
}

/*
 * Indexes features from a JSON array by their Name so that getFeature can fetch them. A missing
 * key gives an empty set without a report, while asking for an unknown name is reported and
 * returns null. JSON output and the single-object factory report UnsupportedOperationException.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.util.LMIException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFeatureSet extends JoinMeAsset
{
    public static final String TAG = "SFeatureSet";

    private Map<String, SFeature> Features = new HashMap<String, SFeature>();

    public SFeatureSet(JSONArray json)
    {
        // A null array, as the optional reader returns for a missing key, leaves Features empty.
        if (json instanceof JSONArray)
        {
            for (int i = 0; i < json.length(); i++)
            {
                JSONObject temp = fromJson_JsonObjectAt(json, i);
                SFeature feature = SFeature.fromJson(temp);
                // Keyed by name, so a later feature with the same Name replaces an earlier one.
                Features.put(feature.Name, feature);
            }
        }
    }

    @Override
    public JSONObject toJson()
    {
        LMIException.handleException(TAG, new UnsupportedOperationException());
        return null;
    }

    /************************************************************
     * factory methods
     ************************************************************/

    static public SFeatureSet fromJson(JSONObject json)
    {
        LMIException.handleException(TAG, new UnsupportedOperationException());
        return null;
    }

    static public SFeatureSet fromJson(JSONObject json, String key)
    {
        return new SFeatureSet(fromJson_JsonArray_Opt(json, key));
    }

    public SFeature getFeature(String name)
    {
        SFeature feature = Features.get(name);
        if (!(feature instanceof SFeature))
        {
            LMIException.handleException(TAG, new Exception("NotFoundException"));
        }

        return feature;

    }

}

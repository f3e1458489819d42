/*
 * Collects international phone numbers decoded from a JSON array and presents them as a sorted
 * list grouped by region. getPhoneNumbers sorts the stored list in place, copies it and inserts an
 * SIntlPhoneNumberRegion header wherever the region changes, so the returned list mixes headers
 * and numbers.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.util.LMIException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SIntlPhoneNumberList extends JoinMeAsset
{
    public static final String TAG = "SIntlPhoneNumberList";

    public List<SIntlPhoneNumber> IntlPhoneNumberList = new ArrayList<SIntlPhoneNumber>();

    public SIntlPhoneNumberList()
    {
    }

    public SIntlPhoneNumberList(JSONArray json) throws JSONException
    {
       for(int i = 0; i < json.length(); i++)
       {
           JSONObject temp = fromJson_JsonObjectAt(json, i);
           SIntlPhoneNumber number = new SIntlPhoneNumber(temp);
           IntlPhoneNumberList.add(number);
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
    public static SIntlPhoneNumberList fromJson(JSONObject json)
    {
        LMIException.handleException(TAG, new Exception("NotImplemented"));
        return null;
    }

    public static SIntlPhoneNumberList fromJson(JSONObject json, String key) throws JSONException
    {
        return new SIntlPhoneNumberList(fromJson_JsonArray(json, key));
    }

    public static SIntlPhoneNumberList fromJson(JSONArray json) throws JSONException
    {
        return new SIntlPhoneNumberList(json);
    }

    /**
     * Returns the sorted numbers with a region header inserted before each region group.
     */
    public List<SIntlPhoneNumber> getPhoneNumbers()
    {
        // Sorting changes the stored list itself, and SIntlPhoneNumber's own ordering decides
        // which numbers end up next to each other.
        Collections.sort(IntlPhoneNumberList);

        // Headers go only into the copy, so IntlPhoneNumberList stays free of headers across
        // repeated calls.
        List<SIntlPhoneNumber> temp = new ArrayList<SIntlPhoneNumber>(IntlPhoneNumberList);

        if (IntlPhoneNumberList.isEmpty())
        {
            return temp;
        }

        String currentRegion = IntlPhoneNumberList.get(0).getRegion();

        temp.add(0, new SIntlPhoneNumberRegion(currentRegion));

        for(SIntlPhoneNumber number : IntlPhoneNumberList)
        {
            // A header is added only where neighbours in sorted order differ in region; a region
            // that appears again later gets a second header.
            if (!currentRegion.equals(number.getRegion()))
            {
                currentRegion = number.getRegion();
                // lastIndexOf finds where the number now sits in the copy, already shifted by
                // earlier headers. If sorting gives a and b in region X and c in region Y, the
                // copy is [X, a, b, c] after the first header; c is at index 3, so the Y header
                // goes there: [X, a, b, Y, c].
                temp.add(temp.lastIndexOf(number), new SIntlPhoneNumberRegion(currentRegion));
            }
        }

        return temp;
    }

}

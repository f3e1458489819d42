/*
 * A phone-number entry that acts as a region header in a display list, built from a region name
 * with every other constructor argument null.
 */
package com.mivilin.joinme.common;

import org.json.JSONException;
import org.json.JSONObject;

public class SIntlPhoneNumberRegion extends SIntlPhoneNumber
{
    public SIntlPhoneNumberRegion(JSONObject json) throws JSONException
    {
        super(json);
    }

    public SIntlPhoneNumberRegion(String currentRegion)
    {
        super(null, null, null, null, currentRegion, null);

    }
}

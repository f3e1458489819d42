/*
 * Holds an int bitmask and tests, sets and clears flags whose bit values come from enum constants
 * through JoinMeEnumUtils.getEnumValue. The mask is read from a JSON integer and defaults to 0.
 * The type parameter is not checked at run time, and JSON output reports NotImplemented.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.util.LMIException;

import org.json.JSONObject;

public class JoinMeFlagSet<Type> extends JoinMeAsset
{

    public static final String TAG = "JoinMeFlagSet";
    private int value;

    public JoinMeFlagSet(int value)
    {
        this.value = value;
    }

    /************************************************************
     * from JSON methods
     ************************************************************/

    public JoinMeFlagSet(JSONObject json, String tag)
    {
        this.value = fromJson_Integer(json, tag);
    }

    /************************************************************
     * usage methods
     ************************************************************/

    /**
     * Returns true if all bits of the flag are set.
     *
     * @param object
     */
    public boolean isSet(Type object)
    {
        boolean ret = false;
        int intValue = JoinMeEnumUtils.getEnumValue(object);
        // With mask 6 and flag 2, 6 & 2 = 2 equals 2, so the result is true; with flag 3, 6 & 3 =
        // 2 differs from 3, so it is false. A flag whose value resolves to 0 always reads as set.
        ret = ((this.value & intValue) == intValue);
        return ret;
    }

    /**
     * Sets the bits of the flag.
     *
     * @param object
     */
    public void set(Type object)
    {
        int intValue = JoinMeEnumUtils.getEnumValue(object);
        // Setting flag 1 on mask 6 gives 7; setting a bit that is already set changes nothing.
        this.value |= intValue;
    }

    /**
     * Clears the bits of the flag.
     *
     * @param object
     *
     */
    public void clear(Type object)
    {
        int intValue = JoinMeEnumUtils.getEnumValue(object);
        // Clearing flag 2 from mask 6 leaves 4; bits the flag does not have are left untouched.
        this.value &= ~intValue;
    }

    /************************************************************
     * factory methods
     ************************************************************/
    static public JoinMeFlagSet<?> fromJson(JSONObject json)
    {
        LMIException.handleException(TAG, new Exception("NotImplemented"));

        return null;
    }

    static public JoinMeFlagSet<?> fromJson(JSONObject json, String tag)
    {
        // Built with Object as the type argument; callers cast it to the concrete flag type.
        return new JoinMeFlagSet<Object>(json, tag);
    }

    @Override
    public JSONObject toJson()
    {
        LMIException.handleException(TAG, new Exception("NotImplemented"));
        return null;
    }

}

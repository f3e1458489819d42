/*
 * Base class for model objects mapped from JSON, plus static helpers that read typed values from
 * org.json objects and arrays and write values back. Most scalar readers get the raw value through
 * fromJson_Object, convert its toString() form and fall back to a default the caller supplies. The
 * boolean exceptions flag decides whether a failed lookup or conversion is reported through
 * LMIException.handleException or passed over silently. The two-argument overloads report
 * failures, and the _Opt variants pass false. Subclasses are built by their own static
 * fromJson(JSONObject) factories, which fromJson_List finds by reflection.
 */
package com.mivilin.joinme.common;

import android.util.Base64;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no abstract methods, so a subclass that does not override toJson inherits the version
 * that reports NotImplemented.
 */
public abstract class JoinMeAsset {
    public static final String TAG = "JoinMeAsset";
    /**
     * Used only by fromJson_List, to log a missing array.
     */
    private static final Logger log = LoggerFactory.getLogger(TAG);
    /**
     * Shared by fromJson_Date. The pattern has seconds precision, a literal T separator and no
     * zone field, so text is read in the default time zone. DateFormat.parse(String) leaves any
     * text after the seconds unread rather than rejecting it.
     */
    private static SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss");

    /************************************************************
     * fromJson methods
     ************************************************************/

    public static Integer fromJson_Integer(JSONObject json, String tag,
            Integer vdefault, boolean exceptions) {
        // vdefault survives when the tag is absent, the lookup fails or the text does not parse.
        Integer vreturn = vdefault;
        Object object = fromJson_Object(json, tag, exceptions);
        // instanceof Object works as a null check here, so an absent tag or failed lookup skips
        // conversion entirely.
        if (object instanceof Object) {
            try {
                // Going through toString accepts both 42 and "42" as 42. A value of 3.5 becomes
                // "3.5" and throws NumberFormatException, leaving the default. An explicit JSON
                // null becomes "null" and fails the same way.
                vreturn = Integer.valueOf(object.toString());
            }
            catch (Exception e) {
                // With exceptions off, a bad value quietly yields vdefault.
                if (exceptions) {
                    LMIException.handleException(TAG, e);
                }
            }
        }
        return vreturn;
    }

    /**
     * A missing or malformed value gives 0 and a report.
     */
    public static Integer fromJson_Integer(JSONObject json, String tag) {
        return fromJson_Integer(json, tag, 0, true);
    }

    /**
     * A missing or malformed value gives 0 with no report.
     */
    public static Integer fromJson_Integer_Opt(JSONObject json, String tag) {
        return fromJson_Integer(json, tag, 0, false);
    }

    public static Long fromJson_Long(JSONObject json, String tag, long vdefault,
            boolean exceptions) {
        Long vreturn = vdefault;
        Object object = fromJson_Object(json, tag, exceptions);
        if (object instanceof Object) {
            try {
                // Uses the same text route as the Integer reader. Text outside the long range,
                // such as 9223372036854775808, fails and keeps the default.
                vreturn = Long.valueOf(object.toString());
            }
            catch (Exception e) {
                if (exceptions) {
                    LMIException.handleException(TAG, e);
                }
            }
        }
        return vreturn;
    }

    public static Date fromJson_Date(JSONObject json, String tag, Date vdefault,
            boolean exceptions) {
        Date date;
        Date vreturn = vdefault;
        Object object = fromJson_Object(json, tag, exceptions);
        if (object instanceof Object) {
            try {
                // The time part is required, so a value with only the date part fails at the T and
                // keeps the default.
                date = format.parse(object.toString());
                vreturn = date;
            }
            catch (Exception e) {
                if (exceptions) {
                    LMIException.handleException(TAG, e);
                }
            }
        }
        return vreturn;
    }

    public static Long fromJson_Long(JSONObject json, String tag) {
        return fromJson_Long(json, tag, 0, true);
    }

    public static Long fromJson_Long_Opt(JSONObject json, String tag) {
        return fromJson_Long(json, tag, 0, false);
    }

    public static Date fromJson_Date(JSONObject json, String tag) {
        // A missing or unparsable date reads as the current time, not as null.
        return fromJson_Date(json, tag, new Date(), true);
    }

    public static String fromJson_String(JSONObject json, String tag,
            String vdefault, boolean exceptions) {
        String vreturn = vdefault;
        Object object = fromJson_Object(json, tag, exceptions);
        if (object instanceof Object) {
            try {
                // String.valueOf turns any JSON value into text. The number 5 gives "5", a nested
                // object gives its JSON text, and an explicit JSON null gives "null".
                vreturn = String.valueOf(object);
            }
            catch (Exception e) {
                if (exceptions) {
                    LMIException.handleException(TAG, e);
                }

            }
        }
        return vreturn;
    }

    public static String fromJson_String(JSONObject json, String tag) {
        return fromJson_String(json, tag, "", true);
    }

    public static String fromJson_String_Opt(JSONObject json, String tag) {
        return fromJson_String(json, tag, "", false);
    }

    public static float fromJson_Float(JSONObject json, String tag,
            float vdefault, boolean exceptions) {
        float vreturn = vdefault;
        Object object = fromJson_Object(json, tag, exceptions);
        if (object instanceof Object) {
            try {
                // Float.valueOf parses the text form, so integers and doubles both convert (7
                // becomes 7.0f). Digits beyond float precision are rounded.
                vreturn = Float.valueOf(object.toString());
            }
            catch (Exception e) {
                if (exceptions) {
                    LMIException.handleException(TAG, e);
                }

            }
        }
        return vreturn;
    }

    public static float fromJson_Float(JSONObject json, String tag) {
        return fromJson_Float(json, tag, 0, true);
    }

    public static float fromJson_Float_Opt(JSONObject json, String tag) {
        return fromJson_Float(json, tag, 0, false);
    }

    public static boolean fromJson_Boolean(JSONObject json, String tag,
            boolean vdefault, boolean exceptions) {
        boolean vreturn = vdefault;
        Object object = fromJson_Object(json, tag, exceptions);
        if (object instanceof Object) {
            try {
                // Boolean.valueOf(String) never throws. Only "true", ignoring case, gives true;
                // "yes", 1 and "1" all read as false without reaching the catch.
                vreturn = Boolean.valueOf(object.toString());
            }
            catch (Exception e) {
                if (exceptions) {
                    LMIException.handleException(TAG, new Exception("not a boolean: " + tag));
                }

            }
        }
        return vreturn;
    }

    public static boolean fromJson_Boolean(JSONObject json, String tag) {
        return fromJson_Boolean(json, tag, false, true);
    }

    /**
     * Unlike the other _Opt readers, the caller chooses the default.
     */
    public static boolean fromJson_Boolean_Opt(JSONObject json, String tag,
            boolean vdefault) {
        return fromJson_Boolean(json, tag, vdefault, false);
    }

    public static Object fromJson_Object(JSONObject json, String tag,
            boolean exceptions) {
        Object vreturn = null;
        // Checking has first means an absent tag returns null without calling get, so it is not
        // reported even with exceptions on.
        if (json.has(tag)) {
            try {
                // For an explicit JSON null, get returns JSONObject.NULL rather than Java null, so
                // the typed readers go on to convert it.
                vreturn = json.get(tag);
            }
            catch (Exception e) {
                if (exceptions) {
                    if (exceptions) {
                        LMIException.handleException(TAG, e);
                    }

                }
            }
        }

        return vreturn;
    }

    public static Object fromJson_Object_Opt(JSONObject json, String tag) {
        return fromJson_Object(json, tag, false);
    }

    public static Object fromJson_ObjectAt(JSONArray json, int idx,
            boolean exceptions) {
        Object vreturn = null;
        try {
            // JSONArray.get throws JSONException for an index outside 0..length()-1.
            vreturn = json.get(idx);
            if (!(vreturn instanceof Object)) {
                if (exceptions)
                    LMIException.handleException(TAG, new Exception("object at array idx not found: "
                            + idx));
                ;
            }
        }
        catch (Exception e) {
            // This catch ignores the flag, so a bad index is reported even with exceptions false,
            // and the result is null.
            LMIException.handleException(TAG, e);
        }

        return vreturn;
    }

    public static Object fromJson_ObjectAt(JSONArray json, int idx) {
        return fromJson_ObjectAt(json, idx, true);
    }

    static public JSONObject fromJson_JsonObjectAt(JSONArray json, int idx,
            boolean exceptions) {
        JSONObject vreturn = null;
        try {
            Object object = json.get(idx);
            // A non-object element is reported here only with exceptions on. The cast below then
            // throws ClassCastException, and the catch reports it whatever the flag, so the result
            // is null either way.
            if (!(object instanceof JSONObject)) {
                if (exceptions) {
                    LMIException.handleException(TAG, new Exception("jsonobject at array idx not found or invalid: "
                            + idx));
                    ;
                }
            }
            vreturn = (JSONObject) object;

        }
        catch (Exception e) {
            LMIException.handleException(TAG, e);
        }
        return vreturn;
    }

    static public JSONObject fromJson_JsonObjectAt(JSONArray json, int idx) {
        return fromJson_JsonObjectAt(json, idx, true);
    }

    public static Float fromJson_FloatAt(JSONArray json, int idx,
            boolean exceptions) {
        Float vreturn = 0.0f;
        // A bad index leaves object null. The later toString then throws into the catch, and 0.0f
        // is returned.
        Object object = fromJson_ObjectAt(json, idx, exceptions);
        // Float and Double elements pass without a report. Anything else, such as an Integer 2, is
        // reported when exceptions is on but is still converted below, giving 2.0f.
        if (!(object instanceof Float)) {
            if (object instanceof Double) {
                ;
            }
            else {
                if (exceptions) {
                    LMIException.handleException(TAG, new Exception("json float at array idx not found: "
                            + idx));
                    ;
                }
            }
        }
        try {
            // Converting through text means a String element "1.5" also yields 1.5f.
            vreturn = Float.valueOf(object.toString());
        }
        catch (Exception e) {
            if (exceptions) {
                LMIException.handleException(TAG, e);
            }
        }
        return vreturn;
    }

    public static Float fromJson_FloatAt(JSONArray json, int idx) {
        return fromJson_FloatAt(json, idx, true);
    }

    public static JSONArray fromJson_JsonArray(JSONObject json, String tag,
            boolean exceptions) {
        JSONArray vreturn = null;
        try {
            // Only a present tag whose value really is a JSONArray returns early. A missing tag,
            // an object or an explicit JSON null falls through to the null result.
            if (json.has(tag) && json.get(tag) instanceof JSONArray) {
                vreturn = json.getJSONArray(tag);
                if (!(vreturn instanceof JSONArray)) {
                    if (exceptions) {
                        LMIException.handleException(TAG, new Exception("json invalid array field: "
                                + tag));
                        ;
                    }
                }
                return vreturn;
            }
        }
        catch (Exception e) {
            LMIException.handleException(TAG, e);
        }
        // With exceptions on, any result other than an array is reported once here before null is
        // returned.
        if (exceptions)
        {
            LMIException.handleException(TAG, new Exception("fromJson_JsonArray: null value"));
        }
        return null;
    }// fromJson_JsonArray


    public static JSONArray fromJson_JsonArray(JSONObject json, String tag) {
        return fromJson_JsonArray(json, tag, true);
    }

    public static JSONArray fromJson_JsonArray_Opt(JSONObject json, String tag) {
        return fromJson_JsonArray(json, tag, false);
    }

    /**
     * Builds a list by invoking aclass's public fromJson(JSONObject) on each object element of the
     * array under tag. aclass is passed as the receiver, which reflection ignores for a static
     * method.
     */
    public static List<?> fromJson_List(JSONObject json, String tag,
            Class<? extends JoinMeAsset> aclass) {
        Object object = null;
        List<Object> list = new ArrayList<Object>();
        Method method = null;
        try {
            // The factory is resolved first, so a class without a public fromJson(JSONObject)
            // returns null before the array is read.
            method = aclass.getMethod("fromJson", JSONObject.class);
        }
        catch (NoSuchMethodException e) {
            LMIException.handleException(TAG, e);
            return null;
        }
        // Reads with reporting on, so a missing tag is reported here and then logged as "not
        // array" below.
        JSONArray array = fromJson_JsonArray(json, tag);
        if (!(array instanceof JSONArray)) {
            log.error("not array");
            // Callers get null rather than an empty list when the array is missing.
            list = null;
        }
        else {
            for (int i = 0; i < array.length(); i++) {
                object = null;
                // Strings, numbers and nested arrays in the array are skipped without a report.
                Object jo = fromJson_ObjectAt(array, i);
                if (jo instanceof JSONObject) {
                    try {
                        // A factory failure is reported and that element dropped. A null result is
                        // dropped too, so the list can be shorter than the array: three elements,
                        // one of them a string, give two entries.
                        object = method.invoke(aclass, jo);
                    }
                    catch (Exception e) {
                        LMIException.handleException(TAG, e);
                    }
                    if (object instanceof Object) {
                        list.add(object);
                    }
                }
            }
        }
        return list;
    }// fromJson_List

    static public byte[] fromJson_ByteArray(JSONObject json, String tag,
            boolean exceptions) {
        byte[] vreturn = null;
        try {
            // getJSONArray throws JSONException when the tag is missing or not an array, and the
            // outer catch turns that into a null result.
            JSONArray array = json.getJSONArray(tag);
            if (!(array instanceof JSONArray)) {
                if (exceptions)
                    LMIException.handleException(TAG, new Exception("json array not found or invalid: "
                            + tag));
                ;
            }
            else {
                vreturn = new byte[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // byteValue keeps the low 8 bits, so 300 becomes 44 and 255 becomes -1. A
                        // non-number element throws ClassCastException, which the inner catch does
                        // not match, so the outer catch discards the whole array.
                        vreturn[i] = ((Number) array.get(i)).byteValue();
                    }
                    catch (JSONException e) {
                        LMIException.handleException(TAG, e);
                    }
                }
            }

        }
        catch (Exception e) {
            if (exceptions)
                LMIException.handleException(TAG, e);
            // Any failure that reaches here, including one bad element, yields null rather than a
            // partial array.
            vreturn = null;
        }
        return vreturn;

    }

    static public byte[] fromJson_ByteArray(JSONObject json, String tag) {
        return fromJson_ByteArray(json, tag, true);
    }

    static public byte[] fromJson_ByteArrayUUEncoded(JSONObject json, String tag) {
        // Reads through the reporting string reader, so a missing tag is reported before decoding.
        // Base64.decode throws IllegalArgumentException on malformed input, and that propagates to
        // the caller.
        byte[] ret = Base64.decode(fromJson_String(json, tag), Base64.DEFAULT);
        return ret;
    }

    public static JSONObject fromJson_JsonObject(String json) {
        JSONObject vreturn = null;
        try {
            // Malformed text is reported and yields null.
            vreturn = new JSONObject(json);
        }
        catch (JSONException e) {
            LMIException.handleException(TAG, e);
        }
        return vreturn;
    }

    public static JSONArray fromJson_JsonArray(String json) {
        JSONArray vreturn = null;
        try {
            vreturn = new JSONArray(json);
        }
        catch (JSONException e) {
            LMIException.handleException(TAG, e);
        }
        return vreturn;
    }

    static public JSONObject fromJson_JsonObject(JSONObject json, String tag,
                                                 boolean exceptions) {
        JSONObject vreturn = null;
        try {
            // getJSONObject throws when the tag is absent or holds a non-object, so both cases
            // return null; only the report depends on the flag.
            vreturn = json.getJSONObject(tag);
        }
        catch (JSONException e) {
            if (exceptions) {
                LMIException.handleException(TAG, e);
            }
        }
        return vreturn;
    }

    static public JSONObject fromJson_JsonObject(JSONObject json, String tag) {
        return fromJson_JsonObject(json, tag, true);
    }

    static public String fromJsonArray_StringAt(JSONArray json, int idx) {
        return fromJsonArray_StringAt(json, idx, true);
    }

    static public String fromJsonArray_StringAt(JSONArray json, int idx,
            boolean exceptions) {
        String vreturn = null;
        try {
            Object object = json.get(idx);
            // A non-string element is reported when exceptions is on but still returned as text,
            // so 5 becomes "5". A bad index is reported whatever the flag and gives null.
            if (!(object instanceof String)) {
                if (exceptions)
                    LMIException.handleException(TAG, new Exception("object at array idx not found: "
                            + idx));
                ;
            }
            vreturn = String.valueOf(object);
        }
        catch (Exception e) {
            LMIException.handleException(TAG, e);
        }
        return vreturn;
    }

    /************************************************************
     * toJson methods
     ************************************************************/

    public JSONObject toJson() {
        // Fallback for subclasses that do not serialize: the call is reported and callers get
        // null.
        LMIException.handleException(TAG, new Exception("NotImplemented"));
        return null;
    }

    public static void toJson(JSONObject json, String tag, Object object) {
        try {
            // getClass on a null object throws, and the catch reports it, so a null value is not
            // stored.
            if (JoinMeAsset.class.isAssignableFrom(object.getClass())) {
                JSONObject jo = new JSONObject();
                json.put(tag, jo);
                // The recursive call puts the asset's JSON one level down under the same tag, so
                // tag "a" yields {"a": {"a": {...}}}.
                toJson(jo, tag, ((JoinMeAsset) object).toJson());
            }
            else {
                // Values that are not assets, including JSONObject and JSONArray, are stored as
                // given.
                json.put(tag, object);
            }
        }
        catch (Exception e) {
            LMIException.handleException(TAG, e);
        }
    }
}

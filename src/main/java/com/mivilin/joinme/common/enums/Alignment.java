/*
 * Maps the integer alignment codes 0, 1 and 2 to Left, Right and Center, with lookups by constant
 * name, by code, or from an integer stored in a JSON object.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

/*
   Left     = 0,
   Right    = 1,
   Center   = 2,
 */
public enum Alignment {
    Left(0),
    Right(1),
    Center(2);

    private static final String TAG = "Alignment";
    private final static Logger log = LoggerFactory.getLogger(TAG);
    private int mValue;

    Alignment(int which) {
        mValue = which;
    }

    public static Alignment getByName(String name) {
        Alignment ret = Alignment.valueOf(name);
        if (!(ret instanceof Alignment)) {
            log.error("Alignment enum not found for name: " + name);
        }

        return ret;
    }

    /**
     * Scans every constant for a matching code. getByValue(2) returns Center, while an unknown
     * code such as 3 is logged and yields null.
     */
    public static Alignment getByValue(int value) {
        Alignment ret = null;
        for (Alignment item : Alignment.values()) {
            if (item.getValue() == value) {
                ret = item;
                break;
            }
        }
        if (!(ret instanceof Alignment)) {
            log.error("Alignment enum not found for value: " + value);
        }

        return ret;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Reads the integer stored under the key owner and maps it with getByValue. A missing or
     * non-integer value throws; the exception is passed to LMIException.handleException and the
     * result stays null.
     */
    public static Alignment fromJson(JSONObject json, String owner) {
        Alignment ret = null;
        try {
            int value = json.getInt(owner);
            ret = getByValue(value);
        } catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return ret;
    }
}

/*
 * Converts the integer cap code 0, 1 or 2 into Butt, Round or Square. AnnotationTypePath reads
 * this code from "m_CapStyle" and maps it to the matching Paint.Cap.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

/*
   Butt        = 0,
   Round       = 1,
   Square      = 2,
 */
public enum ECapStyle {
    Butt(0),
    Round(1),
    Square(2),
    ;

    private final static Logger log = LoggerFactory.getLogger(ECapStyle.TAG);
    private static final String TAG = "ECapStyle";
    private int mValue;

    ECapStyle(int which) {
        mValue = which;
    }

    public static ECapStyle getByName(String name) {
        ECapStyle ret = ECapStyle.valueOf(name);
        if (!(ret instanceof ECapStyle)) {
            log.error("ECapStyle enum not found for name: " + name);
        }

        return ret;
    }

    /**
     * getByValue(1) returns Round. Any code other than 0 to 2 is logged and gives null.
     */
    public static ECapStyle getByValue(int value) {
        ECapStyle ret = null;
        for (ECapStyle item : ECapStyle.values()) {
            if (item.getValue() == value) {
                ret = item;
                break;
            }
        }
        if (!(ret instanceof ECapStyle)) {
            log.error("ECapStyle enum not found for value: " + value);
        }

        return ret;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Reads the cap code under owner. If the key is missing or not an integer,
     * LMIException.handleException receives the exception and null is returned.
     */
    public static ECapStyle fromJson(JSONObject json, String owner) {
        ECapStyle ret = null;
        try {
            int value = json.getInt(owner);
            ret = getByValue(value);
        } catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return ret;
    }
}

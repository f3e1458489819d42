/*
 * Enumerates annotation kinds by integer code, from DELETED at 0 to FUTURE_OBJECT at 3, and
 * converts a name, a code or a JSON integer field into a constant.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EAnnotationType {
    DELETED(0),
    PATH(1),
    TEXT(2),
    FUTURE_OBJECT(3),
    ;

    private static final String TAG = "EAnnotationType";
    private final static Logger log = LoggerFactory.getLogger(TAG);
    private int mValue;

    EAnnotationType(int which) {
        mValue = which;
    }

    public static EAnnotationType getByName(String name) {
        EAnnotationType ret = EAnnotationType.valueOf(name);
        if (!(ret instanceof EAnnotationType)) {
            log.error("EJoinStyle enum not found for name: " + name);
        }

        return ret;
    }

    /**
     * Linear scan over the four constants. Code 1 gives PATH, and a code outside 0 to 3 gives null
     * after an error is logged.
     */
    public static EAnnotationType getByValue(int value) {
        EAnnotationType ret = null;
        for (EAnnotationType item : EAnnotationType.values()) {
            if (item.getValue() == value) {
                ret = item;
                break;
            }
        }
        if (!(ret instanceof EAnnotationType)) {
            log.error("EJoinStyle enum not found for value: " + value);
        }

        return ret;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Returns null in two cases: when the key owner is absent or not an integer, which is reported
     * through LMIException.handleException, and when the stored integer matches no code.
     */
    public static EAnnotationType fromJson(JSONObject json, String owner) {
        EAnnotationType ret = null;
        try {
            int value = json.getInt(owner);
            ret = getByValue(value);
        } catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return ret;
    }
}

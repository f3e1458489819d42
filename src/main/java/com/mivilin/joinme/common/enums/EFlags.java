/*
 * Defines single-bit flag constants 1, 2 and 4 and converts names, integer values or a JSON
 * integer field into one of them.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EFlags {
    ReqOk(0x00000001), ReqHash(0x00000002), P2pFms(0x00000004),;

    private static final String TAG = "EFlags";
    private final static Logger log = LoggerFactory.getLogger(TAG);
    private int mValue;

    EFlags(int which) {
        mValue = which;
    }

    public static EFlags getByName(String name) {
        EFlags ret = EFlags.valueOf(name);
        if (!(ret instanceof EFlags)) {
            log.error("EFlags enum not found for name: " + name);
        }

        return ret;
    }

    /**
     * Matches whole values only. getByValue(2) is ReqHash, but a combined mask such as 3 (ReqOk |
     * ReqHash) matches no constant, is logged, and returns null.
     */
    public static EFlags getByValue(int value) {
        EFlags ret = null;
        for (EFlags item : EFlags.values()) {
            if (item.getValue() == value) {
                ret = item;
                break;
            }
        }
        if (!(ret instanceof EFlags)) {
            log.error("EFlags enum not found for value: " + value);
        }

        return ret;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * The value under owner must equal a single flag's bit value to produce a constant. A read
     * failure goes to LMIException.handleException and gives null.
     */
    public static EFlags fromJson(JSONObject json, String owner) {
        EFlags ret = null;
        try {
            int value = json.getInt(owner);
            ret = getByValue(value);
        } catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return ret;
    }
}

/*
 * Maps feature availability codes 0, 1 and 2 to NotAvailable, Off and On. Constants can be looked
 * up by name, by code or from a JSON integer field.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

/*
    NOT_AVAILABLE = 0,
    OFF           = 1,
    ON            = 2
 */
public enum EFeatureState {
    NotAvailable(0),
    Off(1),
    On(2),
    ;


    private static final String TAG = "EFeatureState";
    private final static Logger log = LoggerFactory.getLogger(TAG);
    private int mValue;

    EFeatureState(int which) {
        mValue = which;
    }

    /**
     * valueOf needs the constant spelling, so "NotAvailable" resolves while the upper-case form in
     * the comment above the enum does not.
     */
    public static EFeatureState getByName(String name) {
        EFeatureState ret = EFeatureState.valueOf(name);
        if (!(ret instanceof EFeatureState)) {
            log.error("EFeatureState enum not found for name: " + name);
        }

        return ret;
    }

    /**
     * Walks all three constants. getByValue(2) is On, and an unmatched code is logged and returns
     * null.
     */
    public static EFeatureState getByValue(int value) {
        EFeatureState ret = null;
        for (EFeatureState item : EFeatureState.values()) {
            if (item.getValue() == value) {
                ret = item;
                break;
            }
        }
        if (!(ret instanceof EFeatureState)) {
            log.error("EFeatureState enum not found for value: " + value);
        }

        return ret;
    }

    public int getValue() {
        return mValue;
    }


    /**
     * A failed read of owner is handed to LMIException.handleException, and null is returned in
     * that case as well as for unknown codes.
     */
    public static EFeatureState fromJson(JSONObject json, String owner) {
        EFeatureState ret = null;
        try {
            int value = json.getInt(owner);
            ret = getByValue(value);
        } catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return ret;
    }
}

/*
 * Maps URL kinds to integer codes 0 to 7 and back, by constant name, by code, or from an integer
 * field of a JSONObject. Codes are contiguous, so getByValue(5) finds InstallExit while 8 or -1
 * logs an error and returns null.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EURLType {
    Invalid(0),
    Site(1),
    Company(2),
    Terms(3),
    Feedback(4),
    InstallExit(5),
    LearnMoreRecap(6),
    Buy(7);

    private int mValue;
    private static final String TAG = "EURLType";
    private static final Logger log = LoggerFactory.getLogger(TAG);

    private EURLType(int value) {
        mValue = value;
    }

    static public EURLType getByName(String name) {
        EURLType obj = valueOf(name);
        if (!(obj instanceof EURLType)) {
            log.error("EURLType enum not found for name: " + name);
        }
        return obj;
    }

    static public EURLType getByValue(int value) {
        for ( EURLType e : EURLType.values() ) {
            if ( e.getValue() == value ) {
                return e;
            }
        }
        log.error( "EURLType enum not found for value: " + value);
        return null;
    }

    public int getValue() {
        return mValue;
    }

    static public EURLType fromJson(JSONObject json, String name) {
        EURLType obj = null;

        try {
            // getInt throws JSONException when the field is absent or not numeric; the catch hands
            // that to LMIException and the method returns the initial null.
            int value = json.getInt( name );
            obj = EURLType.getByValue( value );
        }
        catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return obj;
    }
}

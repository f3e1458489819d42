/*
 * Maps trial states to fixed integer codes 0 to 3 and back, by constant name, by code, or by
 * reading an integer field from a JSONObject. fromJson reads the code and hands it to getByValue,
 * so an unknown code or a missing field both yield null.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum ETrialState {
    NotTrial(0),
    NotExpired(1),
    ExpiredNow(2),
    Expired(3);

    private int mValue;
    private static final String TAG = "ETrialState";
    private static final Logger log = LoggerFactory.getLogger(TAG);

    private ETrialState(int value) {
        mValue = value;
    }

    static public ETrialState getByName(String name) {
        // valueOf throws IllegalArgumentException for a name matching no constant and
        // NullPointerException for null, so callers get an exception rather than null here.
        ETrialState obj = valueOf(name);
        if (!(obj instanceof ETrialState)) {
            log.error("ETrialState enum not found for name: " + name);
        }
        return obj;
    }

    static public ETrialState getByValue(int value) {
        for ( ETrialState e : ETrialState.values() ) {
            if ( e.getValue() == value ) {
                return e;
            }
        }
        log.error( "ETrialState enum not found for value: " + value);
        return null;
    }

    public int getValue() {
        return mValue;
    }

    static public ETrialState fromJson(JSONObject json, String name) {
        ETrialState obj = null;

        try {
            int value = json.getInt( name );
            obj = ETrialState.getByValue( value );
        }
        catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return obj;
    }
}

/*
 * Defines audio status flags as single bits (Locked 1, Started 2, Chimes 4, Invalid 0) with lookup
 * by constant name, by integer code, or from an integer JSONObject field, where fromJson returns
 * null on any read or lookup failure.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum FAudioStatus {
    Invalid(0),
    Locked(1 << 0),
    Started(1 << 1),
    Chimes(1 << 2);

    private int mValue;
    private static final String TAG = "FAudioStatus";
    private static final Logger log = LoggerFactory.getLogger(TAG);

    private FAudioStatus(int value) {
        mValue = value;
    }

    static public FAudioStatus getByName(String name) {
        FAudioStatus obj = valueOf(name);
        if (!(obj instanceof FAudioStatus)) {
            log.error("FAudioStatus enum not found for name: " + name);
        }
        return obj;
    }

    static public FAudioStatus getByValue(int value) {
        // Only exact matches succeed, so a combined mask such as 3 (Locked plus Started) matches
        // no constant and the method logs and returns null; 0 maps to Invalid.
        for ( FAudioStatus e : FAudioStatus.values() ) {
            if ( e.getValue() == value ) {
                return e;
            }
        }
        log.error( "FAudioStatus enum not found for value: " + value);
        return null;
    }

    public int getValue() {
        return mValue;
    }

    static public FAudioStatus fromJson(JSONObject json, String name) {
        FAudioStatus obj = null;

        try {
            int value = json.getInt( name );
            obj = FAudioStatus.getByValue( value );
        }
        catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return obj;
    }
}

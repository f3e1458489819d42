/*
 * Maps the two settings groups, App and Common, to codes 1 and 2 and back by constant name, by
 * code, or from an integer JSONObject field. Since no constant has code 0, getByValue(0) logs an
 * error and returns null, and fromJson does the same for any unmatched code.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum JoinMeSettings {
    App(1),
    Common(2);
    
    private int mValue;
    private static final String TAG = "JoinMeSettings";
    private static final Logger log = LoggerFactory.getLogger(TAG);

    private JoinMeSettings(int value) {
        mValue = value;
    }

    static public JoinMeSettings getByName(String name) {
        JoinMeSettings obj = valueOf(name);
        if (!(obj instanceof JoinMeSettings)) {
            log.error("JoinMeSettings enum not found for name: " + name);
        }
        return obj;
    }

    static public JoinMeSettings getByValue(int value) {
        for ( JoinMeSettings e : JoinMeSettings.values() ) {
            if ( e.getValue() == value ) {
                return e;
            }
        }
        log.error( "JoinMeSettings enum not found for value: " + value);
        return null;
    }

    public int getValue() {
        return mValue;
    }

    static public JoinMeSettings fromJson(JSONObject json, String name) {
        JoinMeSettings obj = null;

        try {
            // A missing or non-numeric field makes getInt throw; the catch hands the exception to
            // LMIException and the method returns the initial null.
            int value = json.getInt( name );
            obj = JoinMeSettings.getByValue( value );
        }
        catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return obj;
    }
}

/*
 * Gives nine peer actions one bit each, from StartPresenting at 1 to RemovePeer at 256, and
 * converts between constants and integers by name, by code, or from an integer JSONObject field,
 * with fromJson returning null when the field is missing, non-numeric or unmatched.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum FPeerAction {
    StartPresenting(1 << 0),
    StopPresenting(1 << 1),
    RequestPresenterRoleForSelf(1 << 2),
    StartRc(1 << 3),
    StopRc(1 << 4),
    RequestRcForSelf(1 << 5),
    StopRc_FOR_SELF(1 << 6),
    FileTransfer(1 << 7),
    RemovePeer(1 << 8);
    
    private int mValue;
    private static final String TAG = "FPeerAction";
    private static final Logger log = LoggerFactory.getLogger(TAG);

    private FPeerAction(int value) {
        mValue = value;
    }

    static public FPeerAction getByName(String name) {
        FPeerAction obj = valueOf(name);
        if (!(obj instanceof FPeerAction)) {
            log.error("FPeerAction enum not found for name: " + name);
        }
        return obj;
    }

    static public FPeerAction getByValue(int value) {
        // Only a single exact bit resolves, so a combined value such as 9 (StartPresenting plus
        // StartRc) or 512, one bit past RemovePeer, is logged and yields null.
        for ( FPeerAction e : FPeerAction.values() ) {
            if ( e.getValue() == value ) {
                return e;
            }
        }
        log.error( "FPeerAction enum not found for value: " + value);
        return null;
    }

    public int getValue() {
        return mValue;
    }

    static public FPeerAction fromJson(JSONObject json, String name) {
        FPeerAction obj = null;

        try {
            int value = json.getInt( name );
            obj = FPeerAction.getByValue( value );
        }
        catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return obj;
    }
}

/*
 * Maps eight peer icon kinds to codes 0 to 7 and back, by constant name, by code, or from an
 * integer JSONObject field. Codes pair up by role, each even code an online icon and the next odd
 * code its offline counterpart, e.g. 4 RcOnline and 5 RcOffline.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum PeerIcon {
    ViewerOnline(0),
    ViewerOffline(1),
    PresenterOnline(2),
    PresenterOffline(3),
    RcOnline(4),
    RcOffline(5),
    MobileViewerOnline(6),
    MobileViewerOffline(7);

    private int mValue;
    private static final String TAG = "PeerIcon";
    private static final Logger log = LoggerFactory.getLogger(TAG);

    private PeerIcon(int value) {
        mValue = value;
    }

    static public PeerIcon getByName(String name) {
        PeerIcon obj = valueOf(name);
        if (!(obj instanceof PeerIcon)) {
            log.error("PeerIcon enum not found for name: " + name);
        }
        return obj;
    }

    static public PeerIcon getByValue(int value) {
        for ( PeerIcon e : PeerIcon.values() ) {
            // Returns the first constant whose code equals value; anything outside 0 to 7 falls
            // through, is logged, and gives null.
            if ( e.getValue() == value ) {
                return e;
            }
        }
        log.error( "PeerIcon enum not found for value: " + value);
        return null;
    }

    public int getValue() {
        return mValue;
    }

    static public PeerIcon fromJson(JSONObject json, String name) {
        PeerIcon obj = null;

        try {
            int value = json.getInt( name );
            obj = PeerIcon.getByValue( value );
        }
        catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return obj;
    }
}

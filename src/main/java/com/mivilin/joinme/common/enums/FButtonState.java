/*
 * Gives fourteen button flags one bit each, from About at 1 up to Annotations at 8192, and
 * converts them to and from integers by constant name, by code, or from a JSONObject field;
 * fromJson chains getInt into getByValue and yields null when either step fails.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum FButtonState {
        About(1 << 0),
        StartupBubble(1 << 1),
        Audio(1 << 2),
        AudioVoipConnect(1 << 3),
        Chat(1 << 4),
        ChatInput(1 << 5),
        Play(1 << 6),
        People(1 << 7),
        PeopleWindow(1 << 8),
        MeetingTools(1 << 9),
        Feature(1 << 10),
        Zoom(1 << 11),
        DrawingTools(1 << 12),
        Annotations(1 << 13);
    
    /**
     * Set once in the constructor and returned unchanged by getValue.
     */
    private int mValue;
    private static final String TAG = "FButtonState";
    private static final Logger log = LoggerFactory.getLogger(TAG);

    private FButtonState(int value) {
        mValue = value;
    }

    static public FButtonState getByName(String name) {
        FButtonState obj = valueOf(name);
        if (!(obj instanceof FButtonState)) {
            log.error("FButtonState enum not found for name: " + name);
        }
        return obj;
    }

    static public FButtonState getByValue(int value) {
        // The scan compares whole values, so only a single-bit code resolves; 0 or a combined mask
        // like 3 (About plus StartupBubble) finds nothing, is logged, and returns null.
        for ( FButtonState e : FButtonState.values() ) {
            if ( e.getValue() == value ) {
                return e;
            }
        }
        log.error( "FButtonState enum not found for value: " + value);
        return null;
    }

    public int getValue() {
        return mValue;
    }

    static public FButtonState fromJson(JSONObject json, String name) {
        FButtonState obj = null;

        try {
            int value = json.getInt( name );
            obj = FButtonState.getByValue( value );
        }
        catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return obj;
    }
}

/*
 * Converts between audio conference modes and their integer codes, either directly or from an
 * integer field of a JSON object. A value without a matching code becomes null, which is distinct
 * from the Invalid constant.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

/**
 * This is what type of audio conferencing we are running
 *
 */
public enum EAudioStatusMode {
    Conversation(0),
    Presentation(1),
    Qa(2),
    HostOnly(3),
    /**
     * Invalid uses 0xFF, which is 255, so the codes have a gap: 0 to 3 and 255 resolve, and 4
     * through 254 do not.
     */
    Invalid(0xFF),
    ;

    private final static Logger log = LoggerFactory.getLogger(EAudioStatusMode.TAG);
    private static final String TAG = "EAudioStatusMode";
    private int mValue;

    EAudioStatusMode(int which) {
        mValue = which;
    }

    public static EAudioStatusMode getByName(String name) {
        EAudioStatusMode ret = EAudioStatusMode.valueOf(name);
        if (!(ret instanceof EAudioStatusMode)) {
            log.error("EAudioStatusMode enum not found for name: " + name);
        }

        return ret;
    }

    /**
     * getByValue(255) returns Invalid, while getByValue(7) logs and returns null, so callers must
     * handle a null result separately from Invalid.
     */
    public static EAudioStatusMode getByValue(int value) {
        EAudioStatusMode ret = null;
        for (EAudioStatusMode item : EAudioStatusMode.values()) {
            if (item.getValue() == value) {
                ret = item;
                break;
            }
        }

        if (!(ret instanceof EAudioStatusMode)) {
            log.error("EAudioStatusMode enum not found for value: " + value);
        }

        return ret;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * The integer under owner goes through getByValue. A JSON read failure is handed to
     * LMIException.handleException and yields null instead of propagating.
     */
    public static EAudioStatusMode fromJson(JSONObject json, String owner) {
        EAudioStatusMode ret = null;
        try {
            int value = json.getInt(owner);
            ret = getByValue(value);
        } catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return ret;
    }

}

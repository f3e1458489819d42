/*
 * Converts the audio conference start mode between constants and integer codes 0 to 3, including
 * reading the code from a JSON field. Lookups that find nothing log an error and return null.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

/**
 * Start mode of the audio conference.
 */
public enum EAudioStatusStartMode {
    /**
     * Here Invalid is code 0, so a JSON value of 0 yields the Invalid constant rather than null.
     */
    Invalid(0),
    Instant(1),
    HostJoin(2),
    HostConfirm(3),
    ;

    private final static Logger log = LoggerFactory.getLogger(EAudioStatusStartMode.TAG);
    private static final String TAG = "EAudioStatusStartMode";
    private int mValue;

    EAudioStatusStartMode(int which) {
        mValue = which;
    }

    public static EAudioStatusStartMode getByName(String name) {
        EAudioStatusStartMode ret = EAudioStatusStartMode.valueOf(name);
        if (!(ret instanceof EAudioStatusStartMode)) {
            log.error("EAudioStatusStartMode enum not found for name: " + name);
        }

        return ret;
    }

    /**
     * Returns the first constant whose code equals value. The codes are distinct, so there is at
     * most one match; for example, 2 gives HostJoin and 4 gives null.
     */
    public static EAudioStatusStartMode getByValue(int value) {
        EAudioStatusStartMode ret = null;
        for (EAudioStatusStartMode item : EAudioStatusStartMode.values()) {
            if (item.getValue() == value) {
                ret = item;
                break;
            }
        }
        if (!(ret instanceof EAudioStatusStartMode)) {
            log.error("EAudioStatusStartMode enum not found for value: " + value);
        }

        return ret;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Null comes back either from a failed JSON read, which is reported via
     * LMIException.handleException, or from a code with no constant.
     */
    public static EAudioStatusStartMode fromJson(JSONObject json, String owner) {
        EAudioStatusStartMode ret = null;
        try {
            int value = json.getInt(owner);
            ret = getByValue(value);
        } catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return ret;
    }
}

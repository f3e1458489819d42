/*
 * Maps file type codes 0 to 4 to Invalid, Regular, Directory, Symlink and Other, from a name, a
 * code or a JSON integer field.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EFileType {
    Invalid(0),
    Regular(1),
    Directory(2),
    Symlink(3),
    Other(4),
    ;

    private final static Logger log = LoggerFactory.getLogger(EFileType.TAG);
    private static final String TAG = "EFileType";
    private int mValue;

    EFileType(int which) {
        mValue = which;
    }

    public static EFileType getByName(String name) {
        EFileType ret = EFileType.valueOf(name);
        if (!(ret instanceof EFileType)) {
            log.error("EFileType enum not found for name: " + name);
        }

        return ret;
    }

    /**
     * Code 0 resolves to the Invalid constant, not null. Only codes outside 0 to 4, such as 5,
     * give null and an error log entry.
     */
    public static EFileType getByValue(int value) {
        EFileType ret = null;
        for (EFileType item : EFileType.values()) {
            if (item.getValue() == value) {
                ret = item;
                break;
            }
        }
        if (!(ret instanceof EFileType)) {
            log.error("EFileType enum not found for value: " + value);
        }

        return ret;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Returns null when reading owner fails, with the exception passed to
     * LMIException.handleException, or when the code is unknown.
     */
    public static EFileType fromJson(JSONObject json, String owner) {
        EFileType ret = null;
        try {
            int value = json.getInt(owner);
            ret = getByValue(value);
        } catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return ret;
    }
}

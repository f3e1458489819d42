/*
 * Lists file transfer states with integer codes, from Preparing through Completed and on to a
 * series of failure and interruption states. Each state can be resolved from its name, its code or
 * a JSON integer field.
 */
package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.LMIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

public enum EFileTransferState {
    /**
     * Codes run without gaps from Preparing at 0 to NetworkError at 19, so getByValue resolves
     * exactly 0 through 19.
     */
    Preparing(0),
    WaitingForCompression(1),
    Compressing(2),
    Pending(3),
    WaitForAck(4),
    WaitForStart(5),
    Started(6),
    InProgress(7),
    Completed(8),

    FileOpenError(9),
    DuplicateFileName(10),
    DirectoryDepthExceeded(11),
    TooManyFiles(12),
    SizeTooLarge(13),
    CantCreateArchive(14),
    CancelledCompression(15),
    Refused(16),
    InterruptedBySender(17),
    InterruptedByReceiver(18),
    NetworkError(19),
    ;


    private final static Logger log = LoggerFactory.getLogger(EFileTransferState.TAG);
    private static final String TAG = "EFileTransferState";
    private int mValue;

    EFileTransferState(int which) {
        mValue = which;
    }

    public static EFileTransferState getByName(String name) {
        EFileTransferState ret = EFileTransferState.valueOf(name);
        if (!(ret instanceof EFileTransferState)) {
            log.error("EFileTransferState enum not found for name: " + name);
        }

        return ret;
    }

    /**
     * For example, 8 gives Completed and 20 gives null with a logged error.
     */
    public static EFileTransferState getByValue(int value) {
        EFileTransferState ret = null;
        for (EFileTransferState item : EFileTransferState.values()) {
            if (item.getValue() == value) {
                ret = item;
                break;
            }
        }
        if (!(ret instanceof EFileTransferState)) {
            log.error("EFileTransferState enum not found for value: " + value);
        }

        return ret;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * The integer under owner is mapped through getByValue. A JSON exception is passed to
     * LMIException.handleException and leaves null.
     */
    public static EFileTransferState fromJson(JSONObject json, String owner) {
        EFileTransferState ret = null;
        try {
            int value = json.getInt(owner);
            ret = getByValue(value);
        } catch (Exception e) {
            LMIException.handleException(TAG, e);
        }

        return ret;
    }
}

package com.mivilin.joinme;

import com.mivilin.joinme.util.LMILog;

public class Debug {

    public static final String TAG = "Debug";

    private static final LMILog log = new LMILog(TAG);

    /**
     * Only logs at INFO level; execution carries on.
     */
    public static void DebugBreak(){
        log.l(LMILog.LogLevel.INFO, "DebugBreak!");
    }


}

/*
 * Logs a fixed info line through SLF4J when DebugBreak is called; execution then continues.
 */
package com.mivilin.joinme;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Debug {

    public static final String TAG = "Debug";

    private static final Logger log = LoggerFactory.getLogger(TAG);

    public static void DebugBreak(){
        log.info("DebugBreak!");
    }


}

package com.mivilin.joinme.util.logging;

import java.io.File;

/**
 * The log files' directory and a pause of file logging, for copying the files while nothing writes
 * to them.
 */
public final class LoggingUtils {

  private LoggingUtils() {
  }

  /** The directory of the log file, or null until LoggingSetup.initLogging has run. */
  public static String getLogDirectory() {
    String filePath = LoggingSetup.getLogFilePath();
    return filePath == null ? null : new File(filePath).getParent();
  }

  public static void pauseLogging() {
    LoggingSetup.stopFileLogging();
  }

  public static void resumeLogging() {
    LoggingSetup.startFileLogging();
  }
}

/*
 * Sets up slf4android logging with two root handlers: a FileAppender that takes TRACE and above in
 * a date/level/thread/name pattern, and a CrashlyticsLogHandler that takes INFO and above.
 * initLogging must run before startFileLogging or stopFileLogging, because those call straight
 * into the file appender that it creates.
 */
package com.mivilin.joinme.util.logging;

import android.content.Context;

import com.mivilin.joinme.util.CrashlyticsLogHandler;

import pl.brightinventions.slf4android.PatternParser;
import pl.brightinventions.slf4android.LogLevel;
import pl.brightinventions.slf4android.EventFormatter;
import pl.brightinventions.slf4android.LoggerConfiguration;

public class LoggingSetup {

  /**
   * Set by setUpFileAppender; stays null until initLogging runs, which is why getLogFilePath
   * checks it.
   */
  private static FileAppender fileAppender;
  private static CrashlyticsLogHandler logcatAppender;

  public static String getLogFilePath() {
    return fileAppender == null ? null : fileAppender.getFilePath();
  }

  private static void setUpLogcatAppender() {
    logcatAppender = new CrashlyticsLogHandler();
    // removeDefaultHandlers is chained before addRootHandler, so this handler is added only after
    // the defaults are removed.
    LoggerConfiguration.getInstance().removeDefaultHandlers().addRootHandler(logcatAppender);
    logcatAppender.setLevel(LogLevel.INFO.getJulLevel());
  }

  private static void setUpFileAppender(Context context) {
    EventFormatter layout = new PatternParser(LoggerConfiguration.getInstance()).parse("%date %level [%thread] %name - %message%newline");
    fileAppender = new FileAppender(context, layout);
    // 1048576 is 1024 × 1024.
    fileAppender.setMaxFileSize(1048576);
    fileAppender.setLevel(LogLevel.TRACE.getJulLevel());
    LoggerConfiguration.getInstance().addRootHandler(fileAppender);
  }


  public static void initLogging(Context context) {
    setUpFileAppender(context);
    setUpLogcatAppender();
    // The root level is TRACE, so every event reaches the handlers and each handler's own level
    // does the filtering: the file gets TRACE and above, the other handler only INFO and above.
    LoggerConfiguration.getInstance().setRootLevel(LogLevel.TRACE);
  }

  public static void startFileLogging() {
    fileAppender.startLogging();
  }

  public static void stopFileLogging() {
    fileAppender.stopLogging();
  }

}

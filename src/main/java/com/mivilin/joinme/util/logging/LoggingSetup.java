package com.mivilin.joinme.util.logging;

import android.content.Context;

import com.mivilin.joinme.util.CrashlyticsLogHandler;

import pl.brightinventions.slf4android.h;
import pl.brightinventions.slf4android.k;
import pl.brightinventions.slf4android.m;
import pl.brightinventions.slf4android.o;

public class LoggingSetup {

  private static FileAppender fileAppender;
  private static CrashlyticsLogHandler logcatAppender;

  public static String getLogFilePath() {
    // Null until initLogging has created the file appender.
    return fileAppender == null ? null : fileAppender.getFilePath();
  }

  private static void setUpLogcatAppender() {
    logcatAppender = new CrashlyticsLogHandler();
    o.c().l().b(logcatAppender);
    logcatAppender.setLevel(k.INFO.b());
  }

  private static void setUpFileAppender(Context context) {
    m layout = new h(o.c()).a("%date %level [%thread] %name - %message%newline");
    fileAppender = new FileAppender(context, layout);
    // 1048576 is 1024 * 1024.
    fileAppender.setMaxFileSize(1048576);
    fileAppender.setLevel(k.TRACE.b());
    o.c().b(fileAppender);
  }


  public static void initLogging(Context context) {
    setUpFileAppender(context);
    setUpLogcatAppender();
    o.c().n(k.TRACE);
  }

  public static void startFileLogging() {
    // Throws NullPointerException unless initLogging ran first, since fileAppender is only
    // assigned there.
    fileAppender.startLogging();
  }

  public static void stopFileLogging() {
    fileAppender.stopLogging();
  }

}

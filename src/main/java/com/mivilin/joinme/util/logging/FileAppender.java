package com.mivilin.joinme.util.logging;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.logging.ErrorManager;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import pl.brightinventions.slf4android.EventFormatter;
import pl.brightinventions.slf4android.LogEvent;

/**
 * Writes log records, laid out by the given formatter, to app.log in the app's files directory,
 * from the first record on, except while logging is stopped. A java.util.logging FileHandler does
 * the writing: once a file reaches the maximum size it moves on to the next of two generations
 * (app.log.0, app.log.1), and it holds a ".lck" lock file beside them until logging stops.
 */
public class FileAppender extends Handler {

  private static final String FILE_NAME = "app.log";
  private static final int FILE_COUNT = 2;

  private final String filePath;
  private final EventFormatter layout;
  private long maxFileSize;
  private FileHandler fileHandler;
  private boolean paused;

  public FileAppender(Context context, EventFormatter layout) {
    this.filePath = new File(context.getFilesDir(), FILE_NAME).getAbsolutePath();
    this.layout = layout;
  }

  public String getFilePath() {
    return filePath;
  }

  /** Takes effect from the next startLogging; 0 means no limit. */
  public void setMaxFileSize(long maxFileSize) {
    this.maxFileSize = maxFileSize;
  }

  /** Logging goes on from the next record, in a file opened then. */
  public synchronized void startLogging() {
    paused = false;
  }

  private void open() {
    try {
      // '%' starts a FileHandler pattern element, so one in the path is doubled.
      FileHandler handler = new FileHandler(filePath.replace("%", "%%"),
          (int) Math.min(maxFileSize, Integer.MAX_VALUE), FILE_COUNT, true);
      handler.setEncoding("UTF-8");
      handler.setLevel(Level.ALL);
      handler.setFormatter(new Formatter() {
        @Override
        public String format(LogRecord record) {
          StringBuilder sb = new StringBuilder();
          layout.format(LogEvent.from(record), sb);
          return sb.toString();
        }
      });
      fileHandler = handler;
    } catch (IOException e) {
      paused = true;
      reportError("Cannot open the log file " + filePath, e, ErrorManager.OPEN_FAILURE);
    }
  }

  /** Closes the file until startLogging. */
  public synchronized void stopLogging() {
    paused = true;
    if (fileHandler != null) {
      fileHandler.close();
      fileHandler = null;
    }
  }

  @Override
  public synchronized void publish(LogRecord record) {
    if (paused || !isLoggable(record)) {
      return;
    }
    if (fileHandler == null) {
      open();
    }
    if (fileHandler != null) {
      fileHandler.publish(record);
    }
  }

  @Override
  public synchronized void flush() {
    if (fileHandler != null) {
      fileHandler.flush();
    }
  }

  @Override
  public void close() {
    stopLogging();
  }
}

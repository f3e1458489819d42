// Stand-in for slf4android's log event (pl.brightinventions.slf4android, not served by any registry):
// one java.util.logging record with the name of the thread that logged it.
package pl.brightinventions.slf4android;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public final class LogEvent {
    private static final Formatter MESSAGES = new SimpleFormatter();

    private final LogRecord record;
    private final String threadName;

    private LogEvent(LogRecord record, String threadName) {
        this.record = record;
        this.threadName = threadName;
    }

    /** Handlers publish on the logging thread, so that thread's name is taken here. */
    public static LogEvent from(LogRecord record) {
        return new LogEvent(record, Thread.currentThread().getName());
    }

    public LogLevel getLevel() {
        return LogLevel.of(record.getLevel());
    }

    /** The message with its parameters filled in. */
    public String getMessage() {
        return MESSAGES.formatMessage(record);
    }

    public Throwable getThrown() {
        return record.getThrown();
    }

    public String getLoggerName() {
        return record.getLoggerName();
    }

    public long getTimeMillis() {
        return record.getMillis();
    }

    public String getThreadName() {
        return threadName;
    }
}

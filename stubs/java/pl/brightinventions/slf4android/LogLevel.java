// Stand-in for slf4android's log level (pl.brightinventions.slf4android, not served by any registry):
// the levels of slf4j's java.util.logging binding, with their java.util.logging and logcat values.
package pl.brightinventions.slf4android;

import android.util.Log;

import java.util.logging.Level;

public enum LogLevel {
    TRACE(Level.FINEST, Log.VERBOSE),
    DEBUG(Level.FINE, Log.DEBUG),
    INFO(Level.INFO, Log.INFO),
    WARNING(Level.WARNING, Log.WARN),
    ERROR(Level.SEVERE, Log.ERROR);

    private final Level julLevel;
    private final int logcatPriority;

    LogLevel(Level julLevel, int logcatPriority) {
        this.julLevel = julLevel;
        this.logcatPriority = logcatPriority;
    }

    public Level getJulLevel() {
        return julLevel;
    }

    public int getLogcatPriority() {
        return logcatPriority;
    }

    /** The highest level at or below the given java.util.logging level (TRACE below FINE). */
    public static LogLevel of(Level level) {
        LogLevel[] levels = values();
        for (int i = levels.length - 1; i > 0; i--) {
            if (level.intValue() >= levels[i].julLevel.intValue()) {
                return levels[i];
            }
        }
        return TRACE;
    }
}

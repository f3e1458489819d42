// Stand-in for slf4android's logger configuration (pl.brightinventions.slf4android, not served by any
// registry): the handlers and level of the java.util.logging root logger, where slf4j's
// java.util.logging binding sends every logger's records, and the placeholders of log patterns.
package pl.brightinventions.slf4android;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Logger;

public final class LoggerConfiguration {
    private static final LoggerConfiguration INSTANCE = new LoggerConfiguration();

    private final Set<Handler> addedHandlers = Collections.newSetFromMap(new IdentityHashMap<Handler, Boolean>());
    private final Map<String, EventFormatter> placeholders = new HashMap<>();

    private LoggerConfiguration() {
        placeholders.put("date", (event, out) -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            out.append(format.format(new Date(event.getTimeMillis())));
        });
        placeholders.put("level", (event, out) -> out.append(event.getLevel().name()));
        placeholders.put("thread", (event, out) -> out.append(event.getThreadName()));
        placeholders.put("name", (event, out) -> out.append(event.getLoggerName()));
        placeholders.put("message", new MessageFormatter());
        placeholders.put("newline", (event, out) -> out.append('\n'));
    }

    public static LoggerConfiguration getInstance() {
        return INSTANCE;
    }

    /**
     * Removes the root logger's handlers that were not added through addRootHandler, such as the
     * platform's own logcat or console handler.
     */
    public synchronized LoggerConfiguration removeDefaultHandlers() {
        Logger root = rootLogger();
        for (Handler handler : root.getHandlers()) {
            if (!addedHandlers.contains(handler)) {
                root.removeHandler(handler);
            }
        }
        return this;
    }

    public synchronized LoggerConfiguration addRootHandler(Handler handler) {
        addedHandlers.add(handler);
        rootLogger().addHandler(handler);
        return this;
    }

    public void setRootLevel(LogLevel level) {
        rootLogger().setLevel(level.getJulLevel());
    }

    EventFormatter getPlaceholder(String name) {
        return placeholders.get(name);
    }

    private static Logger rootLogger() {
        return Logger.getLogger("");
    }
}

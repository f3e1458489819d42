// Stand-in for slf4android's message layout (pl.brightinventions.slf4android, not served by any registry):
// the message of a log event, followed by the stack trace of its throwable if it has one.
package pl.brightinventions.slf4android;

import android.util.Log;

public class MessageFormatter implements EventFormatter {
    @Override
    public void format(LogEvent event, StringBuilder out) {
        out.append(event.getMessage());
        Throwable thrown = event.getThrown();
        if (thrown != null) {
            out.append('\n').append(Log.getStackTraceString(thrown));
        }
    }
}

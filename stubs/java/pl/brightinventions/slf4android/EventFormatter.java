// Stand-in for slf4android's event layout (pl.brightinventions.slf4android, not served by any registry):
// writes one log event as text.
package pl.brightinventions.slf4android;

public interface EventFormatter {
    void format(LogEvent event, StringBuilder out);
}

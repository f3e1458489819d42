// Stand-in for slf4android's pattern layout (pl.brightinventions.slf4android, not served by any registry):
// turns a pattern such as "%date %level [%thread] %name - %message%newline" into an EventFormatter,
// with the placeholders that the LoggerConfiguration knows; other text, and unknown placeholders,
// are copied as they are.
package pl.brightinventions.slf4android;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternParser {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([a-zA-Z]+)");

    private final LoggerConfiguration configuration;

    public PatternParser(LoggerConfiguration configuration) {
        this.configuration = configuration;
    }

    public EventFormatter parse(String pattern) {
        final List<EventFormatter> parts = new ArrayList<>();
        Matcher matcher = PLACEHOLDER.matcher(pattern);
        int literalStart = 0;
        while (matcher.find()) {
            EventFormatter placeholder = configuration.getPlaceholder(matcher.group(1));
            if (placeholder == null) {
                continue;
            }
            addLiteral(parts, pattern.substring(literalStart, matcher.start()));
            parts.add(placeholder);
            literalStart = matcher.end();
        }
        addLiteral(parts, pattern.substring(literalStart));
        return (event, out) -> {
            for (EventFormatter part : parts) {
                part.format(event, out);
            }
        };
    }

    private static void addLiteral(List<EventFormatter> parts, final String text) {
        if (!text.isEmpty()) {
            parts.add((event, out) -> out.append(text));
        }
    }
}

/*
 * Writes Android log messages under one tag, each message preceded by an optional bracketed prefix
 * built from the extra constructor strings. The constructor probes Log.isLoggable once for each
 * priority and keeps the lowest enabled one. Later isLoggable calls are a plain comparison with
 * that stored level, so they ignore tag level changes made after construction.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

public class TaggedLogger {

    private final String tag;
    private final String prefix;
    private final int level;

    private static String buildPrefix(final String[] exceptions) {
        String prefix = "";
        // With no extra strings the prefix stays empty. For a and b it becomes "[a,b] " with a
        // trailing space before the message.
        if (exceptions.length != 0) {
            final StringBuilder result = new StringBuilder();
            result.append('[');
            for (String exception : exceptions) {
                // Length 1 means only the opening bracket is present, so no comma goes before the
                // first entry.
                if(result.length() > 1){
                    result.append(",");
                }
                result.append(exception);
            }
            result.append(']');
            result.append(' ');
            prefix = result.toString();
        }
        return prefix;
    }

    private TaggedLogger(final String tag, final String prefix) {
        this.prefix = prefix;
        this.tag = tag;
        new com.google.android.gms.common.internal.GmsLogger(tag);
        // lowest priority that is loggable for the tag
        int level;
        // If no priority up to ASSERT is enabled, the loop ends at ASSERT + 1, and isLoggable then
        // returns false for every priority.
        for(level = android.util.Log.VERBOSE; level <= android.util.Log.ASSERT && !android.util.Log.isLoggable(this.tag, level); level++){

        }
        this.level = level;
    }

    public TaggedLogger(final String tag, final String... exceptions) {
        this(tag, buildPrefix(exceptions));
    }

    private String formatMessage(final String internal, final Object... objects) {
        // Without arguments the text is used as-is, so a percent sign in it is not read as a
        // format code. With arguments, Locale.US keeps number formatting the same on every device.
        final String temp = (objects == null || objects.length <= 0) ? internal : String.format(Locale.US, internal, objects);
        return this.prefix.concat(temp);
    }

    /**
     * Error messages are written whatever level was detected at construction.
     */
    public void error(final String internal, final Object... objects) {
            final String message = formatMessage(internal, objects);
            android.util.Log.e(tag, message);
    }

    public boolean isLoggable(final int priority) {
        return level <= priority;
    }

    public void debug(final String internal, final Object... objects) {
        if (isLoggable(Log.DEBUG)) {
            final String message = formatMessage(internal, objects);
        }
    }
}

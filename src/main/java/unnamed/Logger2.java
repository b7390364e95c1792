package unnamed;

/**
 * Static logging for code without a logger of its own; the message templates are those of
 * {@link Logger3} ("{}" for each argument). The methods pick the {@link TagLogger} calls that
 * write the level their names say.
 */
public final class Logger2 {

    /**
     * Every call logs under the Logger2 tag, not under the caller's.
     */
    private static final Logger3 LOG = TagLogger.getLogger(Logger2.class);

    private Logger2() {
    }

    public static void debug(String template, Object... args) {
        LOG.notice(template, args);
    }

    /**
     * Logs an error without a cause.
     */
    public static void e(String template, Object... args) {
        LOG.verbose(template, args);
    }

    public static void error(String template, Throwable cause, Object... args) {
        // A null cause is logged the same way as e.
        if (cause == null) {
            LOG.verbose(template, args);
        } else {
            LOG.warn(template, cause, args);
        }
    }

    /**
     * Logs a warning; arguments beyond the template's, such as a trailing cause, are left out.
     */
    public static void warn(String template, Object... args) {
        LOG.debug(template, args);
    }
}

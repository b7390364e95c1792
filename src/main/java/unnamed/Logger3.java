/*
 * Logging interface with levels from trace through notice to error, plus spans that gather tags
 * and events between start and finish. Message templates take varargs arguments.
 */
package unnamed;

public interface Logger3 {
    interface Span {
        void addTag( String tag, Object... args);
        void addEvent( String event, Object... args);
        void start();
        void finish();
    }
    Span startSpan( String title, Object... args);
    boolean isEnabled();
    void info(String tmpl);
    void error( String tmpl, Throwable th, Object...args);
    void warn( String tmpl, Throwable th, Object...args);
    void debug(String tmpl, Object...args);
    boolean isTraceEnabled();
    void trace(String tmpl, Object...args);
    void verbose(String tmpl, Object...args);
    void notice(String tmpl, Object...args);

}

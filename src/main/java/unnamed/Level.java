package unnamed;

/**
 * How much of the server traffic is logged.
 */
public enum Level {
    /** nothing */
    NONE,
    /** request lines and response status */
    BASIC,
    /** also the headers */
    HEADERS,
    /** also the bodies */
    BODY
}

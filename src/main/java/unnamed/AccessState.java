/*
 * Enumerates three access states; the constants carry no data or behavior.
 */
package unnamed;

public enum AccessState {
    AVAILABLE, READER_REQUIRED, DISABLED;
}

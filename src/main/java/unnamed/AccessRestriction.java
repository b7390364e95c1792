/*
 * Four access levels for content: RESTRICTED, two PAK-requiring levels, and OPEN.
 */
package unnamed;

public enum AccessRestriction {

    RESTRICTED,
    PAK_REQUIRED_FOR_READ,
    PAK_REQUIRED_FOR_ACCESS,
    OPEN
}

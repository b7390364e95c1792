package unnamed;

import com.cyvotra.mylbw.model.VersionInfo;

/**
 * Holds the document data (links, contents, first page) of the version open in the reader.
 */
public final class VersionInfoHelper {

    /**
     * Volatile, so a version set by the reader is seen on other threads.
     */
    private static volatile VersionInfo current;

    private VersionInfoHelper() {
    }

    /** Set by the reader whenever it shows a version; null when the version has none. */
    public static void setCurrent(VersionInfo versionInfo) {
        current = versionInfo;
    }
}

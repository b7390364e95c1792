package unnamed;

import com.cyvotra.mylbw.model.VersionInfo;

/**
 * Remembers the information of the version open in the reader.
 */
public final class VersionInfoHelper {

    private static VersionInfo current;

    private VersionInfoHelper() {
    }

    public static synchronized void setCurrent(VersionInfo versionInfo) {
        current = versionInfo;
    }

    public static synchronized VersionInfo getCurrent() {
        return current;
    }
}

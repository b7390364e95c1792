package unnamed;

import android.os.Bundle;

/**
 * What the analytics client tells the measurement service when it starts: the client's version, the
 * measurement module's version and whether it came from the installed package, the log tag, app id,
 * origin and extra parameters.
 */
final class InitParams {
    final long clientVersion;
    final long moduleVersion;
    final boolean fromPackage;
    final String tag;
    final String appId;
    final String origin;
    final Bundle params;

    /**
     * Values are stored as given. The Bundle is held, not copied, so later changes by the caller
     * show through.
     */
    InitParams(long clientVersion, long moduleVersion, boolean fromPackage, String tag, String appId, String origin, Bundle params) {
        this.clientVersion = clientVersion;
        this.moduleVersion = moduleVersion;
        this.fromPackage = fromPackage;
        this.tag = tag;
        this.appId = appId;
        this.origin = origin;
        this.params = params;
    }
}

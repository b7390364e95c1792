/*
 * Extends Versioned with a numeric version code and a VersionInfo object.
 */
package unnamed;

import com.cyvotra.mylbw.model.VersionInfo;

public interface VersionedItem extends Versioned {
    int getVersionCode();

    VersionInfo getVersionInfo();
}

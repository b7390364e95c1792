package unnamed;

import com.cyvotra.mylbw.model.VersionInfo;

/**
 * The document information of each version (first page, links, table of contents), keyed by
 * version id.
 */
public interface VersionInfoRepository extends DataStore<VersionInfo> {
}

package unnamed;

import com.cyvotra.mylbw.model.VersionInfo;

/**
 * Table version_info, one row per version.
 */
public class VersionInfoDao extends AbstractDao<VersionInfo> implements VersionInfoRepository {
    public VersionInfoDao(ApiContext context) {
        // VersionInfo.class tells the base DAO which entity it maps.
        super(context, VersionInfo.class);
    }
}

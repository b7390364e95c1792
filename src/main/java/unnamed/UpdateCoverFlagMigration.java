/*
 * Migration setting need_update_cover true in the versions table; needsMigration reports true only
 * when that table has rows.
 */
package unnamed;

import java.sql.SQLException;

public class UpdateCoverFlagMigration extends MigrationTask {

    public UpdateCoverFlagMigration() {
        super("UPDATE %s SET %s=true", "versions", "need_update_cover");
    }

    @Override
    protected boolean needsMigration() throws SQLException {
        return !isTableEmpty("versions");
    }
}

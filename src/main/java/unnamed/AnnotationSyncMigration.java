package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Annotations stored before annotation.force_sync existed are all marked for a forced sync once,
 * so the server gets their full state.
 */
public class AnnotationSyncMigration extends BaseMigration {

    @Override
    protected boolean isUpToDate() throws SQLException {
        // Without the table or the column there is nothing to migrate, so it counts as up to date.
        if (!tableExists("annotation") || !columnExists("annotation", "force_sync")) {
            return true;
        }
        // It is up to date once no row has force_sync FALSE; rows with NULL are not counted.
        try (ResultSet rs = select("SELECT count(*) FROM %s WHERE %s=FALSE", "annotation", "force_sync")) {
            rs.next();
            return rs.getLong(1) == 0;
        }
    }

    @Override
    protected int migrate() throws SQLException {
        // Every row is set, those already TRUE too; the count of updated rows is returned.
        return executeUpdate("UPDATE %s SET %s=TRUE", "annotation", "force_sync");
    }
}

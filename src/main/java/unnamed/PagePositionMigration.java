package unnamed;

import com.cyvotra.mylbw.model.Version;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Page positions stored before page_position.info existed have no page information (label, box).
 * They are removed, and versions left without positions go back to DOWNLOAD_REQUESTED so their
 * document data is read again when they are opened next.
 */
public class PagePositionMigration extends BaseMigration {

    @Override
    protected boolean isUpToDate() throws SQLException {
        // Without the table or its info column there are no old rows to remove.
        if (!tableExists("page_position") || !columnExists("page_position", "info")) {
            return true;
        }
        try (ResultSet rs = select("SELECT count(*) FROM %s WHERE %s IS NULL", "page_position", "info")) {
            // count(*) always yields one row.
            rs.next();
            return rs.getLong(1) == 0;
        }
    }

    @Override
    protected int migrate() throws SQLException {
        // Runs first so that versions whose positions are all removed here are caught by the NOT
        // IN below.
        int count = executeUpdate("DELETE FROM %s WHERE %s IS NULL", "page_position", "info");
        if (tableExists("versions")) {
            // Only versions in a state after DATA_DOWNLOADED go back; the count adds the reset
            // versions to the deleted rows.
            count += executeUpdate("UPDATE %1$s SET %2$s=%3$d WHERE %2$s>%4$d AND %5$s NOT IN (SELECT %6$s FROM %7$s)",
                    "versions", "state", Version.VersionState.DOWNLOAD_REQUESTED.getDbValue(),
                    Version.VersionState.DATA_DOWNLOADED.getDbValue(), "id", "version_id", "page_position");
        }
        return count;
    }
}

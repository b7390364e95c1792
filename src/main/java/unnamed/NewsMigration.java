package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * News stored before the filter columns existed lack their filters; they are removed so that the
 * next news sync loads them again together with their filters.
 */
public class NewsMigration extends BaseMigration {

    @Override
    protected boolean isUpToDate() throws SQLException {
        if (!tableExists("news") || !columnExists("news", "filter_version") || !columnExists("news", "filter_category")) {
            return true;
        }
        // Only rows where both filters are null count; a row with one filter set is kept.
        try (ResultSet rs = select("SELECT count(*) FROM %s WHERE %s IS NULL AND %s IS NULL", "news", "filter_version", "filter_category")) {
            rs.next();
            return rs.getLong(1) == 0;
        }
    }

    @Override
    protected int migrate() throws SQLException {
        // The deleted rows are loaded again with their filters at the next news sync.
        return executeUpdate("DELETE FROM %s WHERE %s IS NULL AND %s IS NULL", "news", "filter_version", "filter_category");
    }
}

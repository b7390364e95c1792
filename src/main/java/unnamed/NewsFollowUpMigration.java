package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * News kept from before is_posted existed count as posted, as the column's default says.
 */
public class NewsFollowUpMigration extends BaseMigration {

    @Override
    protected boolean isUpToDate() throws SQLException {
        // Without the table or the column there is nothing to fill, so it counts as up to date.
        if (!tableExists("news") || !columnExists("news", "is_posted")) {
            return true;
        }
        try (ResultSet rs = select("SELECT count(*) FROM %s WHERE %s IS NULL", "news", "is_posted")) {
            rs.next();
            return rs.getLong(1) == 0;
        }
    }

    @Override
    protected int migrate() throws SQLException {
        // The indexed arguments use the column twice: UPDATE news SET is_posted=TRUE WHERE
        // is_posted IS NULL.
        return executeUpdate("UPDATE %1$s SET %2$s=TRUE WHERE %2$s IS NULL", "news", "is_posted");
    }
}

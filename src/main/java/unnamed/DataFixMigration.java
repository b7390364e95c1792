package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Rows stored before the columns documents.sort, documents.shop and paks.is_valid existed hold
 * NULL there; they get the values new rows start with (sort 0, not a shop document, a valid PAK).
 */
public class DataFixMigration extends BaseMigration {

    @Override
    protected boolean isUpToDate() throws SQLException {
        // Up to date only when none of the three columns holds a NULL; a missing table or column
        // counts as zero.
        return countNulls("documents", "sort") + countNulls("documents", "shop") + countNulls("paks", "is_valid") == 0;
    }

    @Override
    protected int migrate() throws SQLException {
        int count = 0;
        // Each fix runs only when its column exists, so an older schema without it is skipped
        // rather than failing.
        if (columnExists("documents", "sort")) {
            // %1$s is the table and %2$s the column, which is used twice.
            count += executeUpdate("UPDATE %1$s SET %2$s=0 WHERE %2$s IS NULL", "documents", "sort");
        }
        if (columnExists("documents", "shop")) {
            count += executeUpdate("UPDATE %1$s SET %2$s=FALSE WHERE %2$s IS NULL", "documents", "shop");
        }
        if (columnExists("paks", "is_valid")) {
            count += executeUpdate("UPDATE %1$s SET %2$s=TRUE WHERE %2$s IS NULL", "paks", "is_valid");
        }
        // Total rows changed over the three updates.
        return count;
    }

    private long countNulls(String table, String column) throws SQLException {
        if (!tableExists(table) || !columnExists(table, column)) {
            return 0;
        }
        try (ResultSet rs = select("SELECT count(*) FROM %1$s WHERE %2$s IS NULL", table, column)) {
            // count(*) always gives exactly one row, so next() is not checked.
            rs.next();
            return rs.getLong(1);
        }
    }
}

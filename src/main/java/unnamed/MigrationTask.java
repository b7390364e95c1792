package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A data migration of one statement, formatted with a table and a column, that runs when
 * needsMigration() says so.
 */
public abstract class MigrationTask extends BaseMigration {

    private final String format;
    private final String table;
    private final String column;

    protected MigrationTask(String format, String table, String column) {
        this.format = format;
        this.table = table;
        this.column = column;
    }

    protected abstract boolean needsMigration() throws SQLException;

    @Override
    protected final boolean isUpToDate() throws SQLException {
        // Final, so subclasses decide only through needsMigration.
        return !needsMigration();
    }

    @Override
    protected int migrate() throws SQLException {
        // The format gets table, then column, as its two arguments, for example "UPDATE %s SET
        // %s=0".
        return executeUpdate(format, table, column);
    }

    /** A table that does not exist counts as empty. */
    protected boolean isTableEmpty(String tableName) throws SQLException {
        if (!tableExists(tableName)) {
            return true;
        }
        try (ResultSet rs = select("SELECT count(*) FROM %s", tableName)) {
            // count(*) always yields exactly one row, so next() is not checked.
            rs.next();
            return rs.getLong(1) == 0;
        }
    }
}

/*
 * Drops one column from one table, then applies any follow-up conditions to the database and
 * returns the summed counts. The migration counts as done when either the table or the column no
 * longer exists.
 */
package unnamed;

import java.sql.SQLException;

public class ColumnDropMigration extends BaseMigration {

    private final String table;
    private final String column;
    private final PatchSet.Condition[] updates;

    public ColumnDropMigration(String table, String column, PatchSet.Condition... updates) {
        this.table = table;
        this.column = column;
        this.updates = updates;
    }

    @Override
    protected int migrate() throws SQLException, ContentException {
        int count = executeUpdate("ALTER TABLE `%s` DROP COLUMN `%s`", table, column);

        // A caller can pass an explicit null for the varargs, so null is checked. An empty array
        // adds nothing.
        if (updates != null) {
            for (PatchSet.Condition update : updates) {
                count += update.apply(getDatabase());
            }
        }

        return count;
    }

    @Override
    protected boolean isUpToDate() throws SQLException {
        return !tableExists(table) || !columnExists(table, column);
    }
}

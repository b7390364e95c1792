package unnamed;

import java.sql.SQLException;

public class ColumnDropMigration extends BaseMigration {

    private final String table;
    private final String column;
    private final Update[] updates;

    public ColumnDropMigration(String table, String column, Update... updates) {
        this.table = table;
        this.column = column;
        this.updates = updates;
    }

    @Override
    protected int execute() throws SQLException, ContentException {
        int count = executeSql("ALTER TABLE `%s` DROP COLUMN `%s`", table, column);

        if (updates != null) {
            for (Update update : updates) {
                count += update.apply(getDatabase());
            }
        }

        return count;
    }

    @Override
    protected boolean needsApply() throws SQLException {
        return !tableExists(table) || !columnExists(table, column);
    }
}

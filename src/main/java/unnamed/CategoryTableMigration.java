/*
 * Runs as a migration step: isUpToDate decides whether migrate must run, and migrate builds a
 * temporary table from the Category scheme, copies id, orderliness and name from the old table,
 * then swaps the new table into place and returns the value executeUpdate gave for the copy.
 */
package unnamed;

import com.cyvotra.mylbw.model.Category;

import java.sql.SQLException;

/**
 * Rebuilds the categories table from the current {@link Category} scheme and resets every remote id to -1.
 */
public class CategoryTableMigration extends BaseMigration {

    @Override
    protected int migrate() throws SQLException {
        EntityDao dao = new EntityDao<>(Category.class);
        String createTableFormat = "CREATE TABLE {table} ({scheme})";
        String createTableDdl = createTableFormat.replace("{table}", "categories_tmp");
        new TableExistenceCheck(dao, getDatabase().getRequest(), createTableDdl, "categories_tmp").execute();

        int result = executeUpdate(
                "INSERT INTO %1$s (%2$s, %3$s, %4$s) SELECT %5$s, %3$s, %4$s FROM %6$s;",
                "categories_tmp", "id", "orderliness", "name", "id", "categories"
        );

        executeUpdate("UPDATE %s SET %s=%s", "categories_tmp", "remote_id", -1);
        // The old table must be dropped before the rename, because the temporary table cannot take
        // the name categories while the old table still holds it.
        executeUpdate("DROP TABLE %s", "categories");
        executeUpdate("ALTER TABLE %s RENAME TO %s", "categories_tmp", "categories");

        return result;
    }

    @Override
    protected boolean isUpToDate() throws SQLException {
        return !tableExists("categories") || columnExists("categories", "remote_id");
    }
}

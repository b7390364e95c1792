package unnamed;

import java.sql.SQLException;

/**
 * A schema or data migration run once by the patch runner, on a connection of its own.
 */
public abstract class BaseMigration extends DatabaseAccess implements PatchSet.Patch {

    /** True when there is nothing to migrate, e.g. the table does not exist yet. */
    protected abstract boolean isUpToDate() throws SQLException;

    /** Does the migration and returns the number of changed rows. */
    protected abstract int migrate() throws SQLException, ContentException;

    @Override
    public void apply(ApiContext app) throws PatchException {
        setDatabase(app);
        try {
            openConnection();
            try {
                // Checked on the migration's own connection, so an already applied migration is
                // skipped without changes.
                if (!isUpToDate()) {
                    int count = migrate();
                    log.notice("{} changed {} rows", getClass().getSimpleName(), count);
                }
            } finally {
                // Closed in finally, so a failed check or migration still releases the connection.
                closeConnection();
            }
        } catch (SQLException | ContentException e) {
            // Both failure kinds become one PatchException that names the migration class.
            throw new PatchException("fail to apply " + getClass().getSimpleName(), e);
        }
    }
}

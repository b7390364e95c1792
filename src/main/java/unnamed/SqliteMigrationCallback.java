package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * {@link DatabaseOps.DatabaseCallback} that applies the migration for the database named {@code databaseName}
 * to the {@link SQLiteDatabase} provided to {@link #apply(Object)}.
 */
final class SqliteMigrationCallback implements DatabaseOps.DatabaseCallback {

    /** Database name */
    private final String databaseName;

    /**
     * Instantiates new SQLite migration callback.
     *
     * @param databaseName the database name
     */
    private SqliteMigrationCallback(String databaseName) {
        this.databaseName = databaseName;
    }
    public static DatabaseOps.DatabaseCallback create(
            String databaseName) {
        return new SqliteMigrationCallback(databaseName);
    }

    /**
     * Applies the migration.
     *
     * @param input the {@link SQLiteDatabase} to apply it to.
     * @return the result of {@link DatabaseOps#applyMigration}
     */
    @Override
    public Object apply(Object input) {
        return DatabaseOps.applyMigration(databaseName, (SQLiteDatabase) input);
    }

}

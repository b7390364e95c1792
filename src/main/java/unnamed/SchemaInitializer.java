/*
 * Stateless singleton initializer that sets up a SQLite database by running DatabaseSchema's
 * migration on it.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

final class SchemaInitializer implements DatabaseSchema.Initializer {
    private static final SchemaInitializer INSTANCE = new SchemaInitializer();

    private SchemaInitializer() {
    }

    public static DatabaseSchema.Initializer getInstance() {
        return INSTANCE;
    }

    @Override
    public void initialize(final SQLiteDatabase db) {
        DatabaseSchema.runMigration(db);
    }
}

/*
 * A stateless singleton schema step whose apply hands the database to DatabaseSchema.migrate.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

final class SchemaCallback implements DatabaseSchema.Step {
    /**
     * Created eagerly, so getInstance returns the same object on every call.
     */
    private static final SchemaCallback instance = new SchemaCallback();

    private SchemaCallback() {

    }

    public static DatabaseSchema.Step getInstance() {
        return instance;
    }

    @Override
    public void apply(SQLiteDatabase db) {
        DatabaseSchema.migrate(db);
    }
}

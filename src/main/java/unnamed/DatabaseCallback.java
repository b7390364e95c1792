/*
 * Singleton schema callback that builds the database schema through DatabaseSchema.setUp when the
 * SQLite database is first created.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

final class DatabaseCallback implements DatabaseSchema.Callback {
    private static final DatabaseCallback INSTANCE = new DatabaseCallback();

    private DatabaseCallback() {
    }

    public static DatabaseSchema.Callback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseSchema.setUp(db);
    }
}

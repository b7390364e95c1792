/*
 * Packages a call to DatabaseOps.deleteExpiredRows as a DatabaseCallback, holding the long value
 * and helper until apply supplies the database.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

final class DatabaseMapper implements DatabaseOps.DatabaseCallback {

    private final long value;
    private final TransportContext dbHelper;

    private DatabaseMapper(long value, TransportContext dbHelper) {
        this.value = value;
        this.dbHelper = dbHelper;
    }

    public static DatabaseOps.DatabaseCallback create(long value, TransportContext dbHelper) {
        return new DatabaseMapper(value, dbHelper);
    }

    @Override
    public Object apply(Object input) {
        // The input must be an SQLiteDatabase; any other object fails with ClassCastException.
        return DatabaseOps.deleteExpiredRows(value, dbHelper, (SQLiteDatabase) input);
    }
}

/*
 * Database callback bound to one row id and built only through create. apply casts its input to
 * SQLiteDatabase and returns DatabaseOps.runForRow for that row.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

final class RowIdCallback implements DatabaseOps.DatabaseCallback {
    private final long rowId;

    private RowIdCallback(long rowId) {
        this.rowId = rowId;
    }

    public static DatabaseOps.DatabaseCallback create(long rowId) {
        return new RowIdCallback(rowId);
    }

    @Override
    public Object apply(Object input) {
        return DatabaseOps.runForRow(rowId, (SQLiteDatabase) input);
    }
}

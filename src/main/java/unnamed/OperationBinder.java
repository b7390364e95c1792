/*
 * Binds a DatabaseOps owner and a TransportContext into a DatabaseCallback that, when applied,
 * forwards both together with the database to DatabaseOps.access$1700 and returns that result.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

final class OperationBinder implements DatabaseOps.DatabaseCallback {

    private final TransportContext operation;
    private final DatabaseOps owner;

    private OperationBinder(DatabaseOps owner, TransportContext transportContext) {
        this.owner = owner;
        operation = transportContext;
    }

    public static DatabaseOps.DatabaseCallback create(DatabaseOps databaseOps, TransportContext transportContext) {
        return new OperationBinder(databaseOps, transportContext);
    }

    @Override
    public Object apply(Object obj) {
        // The argument must be a SQLiteDatabase; anything else throws ClassCastException.
        return DatabaseOps.access$1700(owner, operation, (SQLiteDatabase) obj);
    }
}

package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the event database at the given schema version. A database written by a newer version is rebuilt empty.
 */
final class DatabaseHelper extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "transport_events.db";

    DatabaseHelper(Context context, Integer version) {
        super(context, DATABASE_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        DatabaseCallback.getInstance().onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Called when the stored schema version is below the requested one.
        SchemaCallback.getInstance().apply(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Without this override SQLiteOpenHelper throws on a downgrade; here the tables are
        // rebuilt instead.
        SchemaInitializer.getInstance().initialize(db);
    }
}

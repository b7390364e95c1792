package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Tables of the event database: the transport contexts, their events and each event's named values.
 */
final class DatabaseSchema {
    /** The schema version the database is opened with. */
    static final int VERSION_CODE = 1;

    static final String CONTEXTS = "transport_contexts";
    static final String EVENTS = "events";
    static final String VALUES = "event_values";

    /** Run when the database file is first created. */
    interface Callback {
        void onCreate(SQLiteDatabase db);
    }

    /** Run to build the tables afresh. */
    interface Initializer {
        void initialize(SQLiteDatabase db);
    }

    /** One migration step on an existing database. */
    interface Step {
        void apply(SQLiteDatabase db);
    }

    private DatabaseSchema() {
    }

    /** Creates the tables of a new database. */
    static void setUp(SQLiteDatabase db) {
        // Creating a new database is the same as migrating, since every statement only creates
        // what is missing.
        migrate(db);
    }

    /** Creates the tables and index that are missing, so it does no harm on a current database. */
    static void migrate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CONTEXTS + " (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                + " priority INTEGER NOT NULL, extras TEXT NOT NULL, UNIQUE (backend_name, priority, extras))");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + EVENTS + " (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL,"
                + " name TEXT NOT NULL, code INTEGER, encoding TEXT NOT NULL, event_time_ms INTEGER NOT NULL,"
                + " timestamp_ms INTEGER NOT NULL)");
        // No key and no foreign key: values are tied to events only by event_id, and must be
        // deleted with them by hand.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + VALUES + " (event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT)");
        // Serves the context_id lookups of loading and deleting events.
        db.execSQL("CREATE INDEX IF NOT EXISTS events_context ON " + EVENTS + " (context_id)");
    }

    /** Drops the tables with all they hold and creates them again. */
    static void runMigration(SQLiteDatabase db) {
        // Dependent tables are dropped first: values, then events, then contexts.
        db.execSQL("DROP TABLE IF EXISTS " + VALUES);
        db.execSQL("DROP TABLE IF EXISTS " + EVENTS);
        db.execSQL("DROP TABLE IF EXISTS " + CONTEXTS);
        setUp(db);
    }
}

package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event storage on the event database ({@link DatabaseSchema}); the work on an open database is done through
 * {@link DatabaseCallback}s, which hand on to the static helpers here.
 */
final class DatabaseOps {

    /** Work on an open database, a cursor or a failure that gives a result. */
    interface DatabaseCallback {
        Object apply(Object input);
    }

    private final ApiService wallClock;
    private final ApiService uptimeClock;
    private final CacheConfig config;
    private final DatabaseHelper helper;

    DatabaseOps(ApiService wallClock, ApiService uptimeClock, CacheConfig config, DatabaseHelper helper) {
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
        this.config = config;
        this.helper = helper;
    }

    /** The owner's events of the context, oldest first, at most one batch of the owner's config. */
    static Object access$1700(DatabaseOps owner, TransportContext transportContext, SQLiteDatabase db) {
        return owner.loadEvents(transportContext, db);
    }

    /** Throws the failure again; a checked one wrapped in an IllegalStateException. */
    static void access$1400(Throwable failure) {
        // Unchecked failures are rethrown unchanged, so callers see their original type.
        if (failure instanceof RuntimeException) {
            throw (RuntimeException) failure;
        }
        if (failure instanceof Error) {
            throw (Error) failure;
        }
        throw new IllegalStateException(failure);
    }

    /** Deletes the context's events that happened before cutoffMillis, with their values; gives how many. */
    static Object deleteExpiredRows(long cutoffMillis, TransportContext transportContext, SQLiteDatabase db) {
        Long contextId = findContextId(transportContext, db);
        if (contextId == null) {
            // An unknown context has no events, so nothing is deleted and 0 is given.
            return 0;
        }
        // Both deletes share these two parameters: context id and cutoff.
        String[] args = {String.valueOf(contextId), String.valueOf(cutoffMillis)};
        // Values go first because their subquery finds the events by context and time. Once the
        // events are deleted, their values could no longer be found this way and would stay
        // behind.
        db.delete(DatabaseSchema.VALUES, "event_id IN (SELECT _id FROM " + DatabaseSchema.EVENTS
                + " WHERE context_id = ? AND event_time_ms < ?)", args);
        // The count is of events only; deleted values are not counted.
        return db.delete(DatabaseSchema.EVENTS, "context_id = ? AND event_time_ms < ?", args);
    }

    /** Brings the tables up to date when db is the database of that name; gives whether it did. */
    static Object applyMigration(String databaseName, SQLiteDatabase db) {
        String path = db.getPath();
        // An in-memory database has no path. Only a file whose name equals databaseName is
        // migrated.
        if (path == null || !new File(path).getName().equals(databaseName)) {
            return false;
        }
        DatabaseSchema.migrate(db);
        return true;
    }

    /** Deletes the event with that row id and its values; gives how many events went (0 or 1). */
    static Object runForRow(long rowId, SQLiteDatabase db) {
        String[] args = {String.valueOf(rowId)};
        // Values first, then the event. There is no foreign key, so values are not removed with
        // their event.
        db.delete(DatabaseSchema.VALUES, "event_id = ?", args);
        return db.delete(DatabaseSchema.EVENTS, "_id = ?", args);
    }

    /** Puts each remaining row's first column (key) and second column (value) into values; gives the map. */
    @SuppressWarnings("unchecked")
    static Object readRows(Map values, Cursor cursor) {
        // Reads from the cursor's current position on, and leaves the cursor open for the caller
        // to close.
        while (cursor.moveToNext()) {
            values.put(cursor.getString(0), cursor.getString(1));
        }
        return values;
    }

    private List<TimedRecord> loadEvents(TransportContext transportContext, SQLiteDatabase db) {
        List<TimedRecord> records = new ArrayList<>();
        Long contextId = findContextId(transportContext, db);
        if (contextId == null) {
            return records;
        }
        String[] columns = {"_id", "name", "code", "encoding", "event_time_ms", "timestamp_ms"};
        try (Cursor cursor = db.query(DatabaseSchema.EVENTS, columns, "context_id = ?",
                new String[]{String.valueOf(contextId)}, null, null, "_id", String.valueOf(config.getBatchSize()))) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Map<String, String> values = new HashMap<>();
                try (Cursor valueRows = db.query(DatabaseSchema.VALUES, new String[]{"name", "value"}, "event_id = ?",
                        new String[]{String.valueOf(id)}, null, null, null)) {
                    readRows(values, valueRows);
                }
                Event event = Event.builder()
                        .setName(cursor.getString(1))
                        .setCode(cursor.isNull(2) ? null : cursor.getInt(2))
                        .setEncoding(Encoding.of(cursor.getString(3)))
                        .setEventTime(cursor.getLong(4))
                        .setTimestamp(cursor.getLong(5))
                        .setValues(values)
                        .build();
                records.add(TimedRecord.create(id, transportContext, event));
            }
        }
        return records;
    }

    private static Long findContextId(TransportContext transportContext, SQLiteDatabase db) {
        byte[] extras = transportContext.getExtras();
        // Extras are matched as NO_WRAP Base64 text, and null extras as the empty string, because
        // the column is NOT NULL. Extras encoded any other way match no row.
        String[] args = {transportContext.getBackendName(),
                String.valueOf(PriorityMapping.a(transportContext.getPriority())),
                extras == null ? "" : Base64.encodeToString(extras, Base64.NO_WRAP)};
        try (Cursor cursor = db.query(DatabaseSchema.CONTEXTS, new String[]{"_id"},
                "backend_name = ? AND priority = ? AND extras = ?", args, null, null, null)) {
            // null when the context has no row yet.
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        }
    }
}

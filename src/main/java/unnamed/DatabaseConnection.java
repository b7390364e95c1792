/*
 * Closeable handle over a database helper and an EventStore; close closes whatever getDatabase
 * returns. Factory creates connections and returns a Factory for a given Android context.
 */
package unnamed;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

abstract class DatabaseConnection implements Closeable {
    abstract DatabaseHelper getHelper();
    abstract EventStore getDatabase();

    @Override
    public void close() throws IOException {
        EventStore db = getDatabase();
        db.close();
    }

    interface Factory {
        DatabaseConnection create();
        Factory withContext(Context context);
    }
}

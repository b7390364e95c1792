/*
 * Adapts DatabaseOps.readRows to DatabaseCallback: create binds a Map, and apply reads rows from a
 * Cursor using it.
 */
package unnamed;

import android.database.Cursor;

import java.util.Map;

final class CursorRowMapper implements DatabaseOps.DatabaseCallback {

  private final Map values;

  private CursorRowMapper(Map values) {
    this.values = values;
  }

  public static DatabaseOps.DatabaseCallback create(Map values) {
    return new CursorRowMapper(values);
  }

  @Override
  public Object apply(Object obj) {
    // The argument must be a Cursor, or the cast throws ClassCastException.
    return DatabaseOps.readRows(values, (Cursor) obj);
  }
}

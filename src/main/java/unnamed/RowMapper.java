package unnamed;

import java.io.IOException;
import java.sql.ResultSet;

/**
 * Fills an existing object from the row the ResultSet currently points to; it does not move the
 * cursor.
 */
public interface RowMapper<T> {
    /**
     * Maps the current row of the ResultSet onto an object.
     *
     * @param output object to fill
     * @param rs     the ResultSet to read from
     */
    void mapRow(T output, ResultSet rs) throws IOException;
}

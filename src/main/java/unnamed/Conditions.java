package unnamed;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Follow-up statements of schema patches.
 */
public final class Conditions {

    /**
     * One shared instance, reporting 0 changed rows.
     */
    private static final PatchSet.Condition EMPTY = app -> 0;

    private Conditions() {
    }

    /** A statement built with String.format from the given SQL and names. */
    public static PatchSet.Condition sql(String format, Object... args) {
        // Formatted once, when the condition is made; the names go into the SQL as text.
        final String sql = String.format(format, args);
        return app -> {
            Request source = app.getRequest();
            Connection connection = source.getConnection();
            try (Statement statement = connection.createStatement()) {
                // Gives the number of changed rows.
                return statement.executeUpdate(sql);
            } finally {
                // The connection goes back to the request even when the statement fails.
                source.releaseConnection(connection);
            }
        };
    }

    /** Does nothing. */
    public static PatchSet.Condition empty() {
        return EMPTY;
    }
}

package unnamed;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Source of JDBC connections for the SDK's database: the DAOs, queries and migrations take a
 * connection, use it and hand it back.
 */
public interface Request {
    /**
     * Each connection taken here is handed back through releaseConnection.
     */
    Connection getConnection() throws SQLException;

    /** Hands back a connection from getConnection; null is allowed and ignored. */
    void releaseConnection(Connection connection);
}

/*
 * Hands out a single shared connection, opening a new one whenever the current one is null or
 * closed. releaseConnection deliberately does nothing, so callers keep sharing the same
 * connection.
 */
package unnamed;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Class to provide a single shared connection to the db, reopened when closed
 */
public class ConnectionProvider extends DatabaseConnector {

    private Connection connection = null;

    public ConnectionProvider(ApiContext context) {
        super(context);
    }

    @Override
    public void releaseConnection(Connection connection) {

    }

    @Override
    public Connection getConnection() throws SQLException {
        // Checked again under the lock so only one of several threads that find the connection
        // closed actually reconnects.
        if (connection == null || connection.isClosed()) {
            synchronized (this) {
                if (connection == null || connection.isClosed()) {
                    connection = connect();
                }
            }
        }
        return connection;
    }
}

/*
 * Base class for code that runs raw SQL on a connection borrowed from the ApiContext's request
 * object. Callers set the context, call openConnection before any query helper and call
 * closeConnection afterwards, which returns the connection and clears the field. select and
 * executeUpdate build SQL with String.format and log it before running it. columnExists and
 * tableExists query schema metadata, and createTable wraps a CREATE TABLE statement in a
 * TableExistenceCheck.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base class for direct SQL access to the database
 */
public class DatabaseAccess {
    protected final Logger3 log = TagLogger.getLogger(getClass());
    private Connection connection;
    private ApiContext database;

    protected void openConnection() throws SQLException {
        connection = getDatabase().getRequest().getConnection();
    }

    protected void closeConnection() {
        getDatabase().getRequest().releaseConnection(connection);
        connection = null;
    }

    /**
     * @return opened connection
     */
    protected Connection getConnection2() {
        // Stops select, executeUpdate and columnExists from running before openConnection or after
        // closeConnection.
        if (connection == null) {
            throw new RuntimeException("connection was not opened");
        }
        return connection;
    }

    protected void setDatabase(ApiContext database) {
        this.database = database;
    }

    protected ApiContext getDatabase() {
        return database;
    }

    protected ResultSet select(String format, Object... args) throws SQLException {
        // Arguments are substituted by String.format, e.g. format "DELETE FROM %s" with "notes"
        // gives "DELETE FROM notes".
        String sql = String.format(format, args);
        log.notice("executeSelect({})", sql);
        return getConnection2().createStatement().executeQuery(sql);
    }

    protected int executeUpdate(String format, Object... args) throws SQLException {
        String sql = String.format(format, args);
        log.notice("executeUpdate({})", sql);
        return getConnection2().createStatement().executeUpdate(sql);
    }

    protected boolean columnExists(String table, String column) throws SQLException {
        // The table name is compared exactly with upper-cased input, while the column is matched
        // case-insensitively with LIKE, so % or _ in the column argument act as wildcards.
        PreparedStatement statement = getConnection2().prepareStatement("SELECT count(*) FROM " + "INFORMATION_SCHEMA.COLUMNS " +
                "WHERE  TABLE_NAME= " + "upper(?) " +
                "AND upper(COLUMN_NAME) like upper(?)");
        statement.setString(1, table);
        statement.setString(2, column);
        ResultSet rs = statement.executeQuery();
        // count(*) yields exactly one row, so the result of next() is not checked.
        rs.next();
        return rs.getInt(1) > 0;
    }

    protected boolean tableExists(String tableName) throws SQLException {
        // Reads the connection field directly and upper-cases the name first, so "notes" is looked
        // up as "NOTES"; any matching row means the table exists.
        try (ResultSet dbm = connection.getMetaData()
                .getTables(null, null, tableName.toUpperCase(), null)) {
            return dbm.next();
        }
    }

    /**
     * Creates the table for the given type if it does not exist
     */
    protected <T> void createTable(Class<T> type, String name, String sql) {
        EntityDao<T> store = new EntityDao<>(type);
        // For name "notes" and sql "id BIGINT", this produces "CREATE TABLE notes (id BIGINT)".
        sql = "CREATE TABLE {table} ({scheme})".replace("{table}", name).replace("{scheme}", sql);
        new TableExistenceCheck<>(store, getDatabase().getRequest(), sql, name).execute();
    }
}

/*
 * Update statement that, before running, checks the database metadata for its table. When a table
 * of that name is already listed, beforeExecute throws a RetryableException.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TableExistenceCheck<T> extends UpdateStatement<T> {
    private final String tableName;

    public TableExistenceCheck(EntityDao<T> dao, Request request, String statement, String tableName) {
        super(dao, request, statement);
        // A null table name falls back to the DAO's table name.
        this.tableName = tableName == null ? dao.getTableName() : tableName;
    }

    @Override
    protected void beforeExecute(Connection connection) throws SQLException, StatementExecutor.RetryableException {
        DatabaseMetaData metaData = connection.getMetaData();
        // Null catalog and schema do not narrow the search, and the name is upper-cased: notes is
        // looked up as NOTES.
        try (ResultSet resultSet = metaData.getTables(null, null, this.tableName.toUpperCase(), null)) {
            if (resultSet.next()) {
                throw new StatementExecutor.RetryableException();
            }
        }
    }
}

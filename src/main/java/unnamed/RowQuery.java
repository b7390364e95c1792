/*
 * Runs the statement as a query and maps only the first row through the row mapper. It returns
 * null when no row comes back, and any further rows are ignored.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RowQuery<T> extends StatementExecutor<T,T> {
    private final ObjectCache<T> rowMapper;

    public RowQuery(EntityDao<T> dao, Request connectionSource, ObjectCache<T> rowMapper, String sql) {
        super(dao, connectionSource, sql);
        this.rowMapper = rowMapper;
    }

    @Override
    protected T executeStatement( PreparedStatement statement, Object... params) throws SQLException {
        ResultSet rs = statement.executeQuery();
        T ret = null;
        if( rs.next()) {
            ret = rowMapper.load( rs);
        }
        // The result set is closed before returning, whether or not a row was read.
        rs.close();
        return ret;
    }

}

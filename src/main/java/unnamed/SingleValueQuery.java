/*
 * Statement executor that returns the first column of the first row of a query, cast unchecked to
 * R. It throws SQLException naming the SQL and arguments when no row comes back.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

public class SingleValueQuery<T, R> extends StatementExecutor<T, R> {

    public SingleValueQuery(EntityDao<T> entityDao, Request request, String sql) {
        super(entityDao, request, sql);
    }

    @Override
    protected R executeStatement(PreparedStatement ps, Object... args) throws SQLException {
        ResultSet data = ps.executeQuery();
        if (data.next()) {
            // Only the first row is read; any further rows are ignored.
            return (R) data.getObject(1);
        }
        throw new SQLException(
                "query can not find any items '" + getSql() + "':" + Arrays.asList(args));
    }
}

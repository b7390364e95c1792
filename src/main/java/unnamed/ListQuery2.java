/*
 * Runs a prepared query and collects the first column of every result row into a list, in row
 * order.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ImplicitNumericConversion")
public class ListQuery2<T, R> extends StatementExecutor<T, List<R>> {

    public ListQuery2(EntityDao<T> dao, Request sourceRequest, String sql) {
        super(dao, sourceRequest, sql);
    }

    @Override
    protected List<R> executeStatement(PreparedStatement statement, Object... args) throws
            SQLException {
        List<R> result = new ArrayList<R>();
        // The args are not used here; the statement is executed as it was prepared.
        ResultSet resultSet = statement.executeQuery();
        while (resultSet.next()) {
            // The cast to R is unchecked, so a wrong type fails only where the caller uses the
            // element.
            result.add((R) resultSet.getObject(1));
        }
        resultSet.close();
        return result;
    }
}

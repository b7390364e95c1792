/*
 * Runs an update statement and returns the keys the database generated for it, taking the first
 * column of each generated-key row in order; an update that generates no keys yields an empty
 * list.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GeneratedKeysQuery<T> extends StatementExecutor<T, List<Object>> {

    public GeneratedKeysQuery(final EntityDao<T> table, final Request request, final String sql) {
        super(table, request, sql);
    }

    @Override
    protected List<Object> executeStatement(final PreparedStatement statement,
                                             final Object... parameters) throws SQLException {
        statement.executeUpdate();
        final List<Object> result = new ArrayList<Object>();
        final ResultSet rs = statement.getGeneratedKeys();
        while (rs.next()) {
            result.add(rs.getObject(1));
        }
        return result;
    }

}

/*
 * Runs a prepared query and maps each row through the row mapper into a list, in result-set order.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ListQuery<T> extends StatementExecutor<T, List<T>>{

    private final ObjectCache<T> rowMapper;

    public ListQuery(EntityDao<T> dao, Request request, ObjectCache<T> rowMapper, String sql) {
        super(dao, request, sql);
        this.rowMapper = rowMapper;
    }

    @Override
    protected List<T> executeStatement(PreparedStatement stmt, Object... args) throws SQLException {
        // An empty result gives an empty list, not null.
        List<T> result = new ArrayList<>();
        ResultSet rs = stmt.executeQuery();
        while(rs.next()) {
            result.add(rowMapper.load(rs));
        }
        rs.close();
        return result;
    }
}

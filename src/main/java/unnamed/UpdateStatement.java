package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Executes an update statement and returns the number of affected rows.
 *
 * @param <T> an entity class
 */
public class UpdateStatement<T> extends StatementExecutor<T, Integer> {

    public UpdateStatement(EntityDao<T> entityDao, Request request, String templateStr) {
        super(entityDao, request, templateStr);
    }

    @Override
    protected Integer executeStatement(PreparedStatement statement, Object... args) throws SQLException {
        int updated = statement.executeUpdate();
        LOG.notice("Affected {} rows.", updated);
        return updated;
    }
}

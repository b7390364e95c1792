package unnamed;

/**
 * CREATE INDEX statement of one indexed column: {index_name} becomes the column's index name and
 * {index_field} the column.
 */
public class CreateIndexStatement<T> extends UpdateStatement<T> {

    private CreateIndexStatement(EntityDao<T> table, Request request, String sql) {
        super(table, request, sql);
    }

    /**
     * Every occurrence of both placeholders is replaced. For example, "CREATE INDEX {index_name}
     * ON t ({index_field})" with column "name" gets table.indexName("name") and name.
     */
    public static <T> CreateIndexStatement<T> create(EntityDao<T> table, Request request, String sql, String column) {
        return new CreateIndexStatement<>(table, request,
                sql.replace("{index_name}", table.indexName(column)).replace("{index_field}", column));
    }
}

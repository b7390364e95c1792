/*
 * Generic base for table-backed DAOs. The constructor derives table metadata from the entity
 * class, builds the standard statement objects, creates the table and its indexes, and then calls
 * the onInit hook. Reads and deletes run those prepared statements directly. save goes through one
 * of two persisters, picked once by whether the table has an auto-increment key. Every statement
 * object is built from a SQL template with brace tokens, plus the shared tableInfo and the Request
 * taken from the ApiContext.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

abstract class AbstractDao<T> implements DataStore<T> {
    /**
     * Marks an unsaved entity: UpsertPersister skips its UPDATE attempt when the primary key
     * equals this value, and only a Long 0 matches.
     */
    private static final Long ZERO_ID = 0L;
    protected TableExistenceCheck<T> createTableStatement;
    protected GeneratedKeysQuery<T> insertStatement;
    protected UpdateStatement<T> updateStatement;
    protected final Logger3 log = TagLogger.getLogger(getClass());
    private final ApiContext connectionSource;
    private ListQuery<T> selectAllQuery;
    private UpdateStatement<T> deleteAllStatement;
    private UpdateStatement<T> deleteByIdStatement;
    protected final EntityDao<T> tableInfo;
    private GeneratedKeysQuery<T> mergeStatement;
    protected final ObjectCache<T> fieldMapper;
    private RowQuery<T> selectByIdQuery;
    private final Persister<T> persister;
    private final Request databaseType;

    /**
     * The steps run in a fixed order. prepareStatements must fill createTableStatement before
     * initSchema executes it, and onInit comes last so it sees a ready table. These overridable
     * hooks run inside this constructor, before any subclass field initializer or constructor
     * body. Any exception they throw is rethrown as an unchecked RuntimeException.
     */
    public AbstractDao(ApiContext apiContext, Class<T> type) {
        connectionSource = apiContext;
        databaseType = apiContext.getRequest();
        tableInfo = new EntityDao<>(type);
        fieldMapper = new ObjectCache<>(tableInfo);
        // With an auto-increment key, save updates first, then inserts and writes the generated
        // key back. Otherwise rows go through the MERGE statement keyed on the id.
        persister = tableInfo.hasAutoIncrementKey() ? new UpsertPersister() : new InsertPersister();
        try {
            prepareStatements();
            initSchema();
            onInit();
        } catch (Exception exception) {
            throw new RuntimeException("fail to initialize DAO class", exception);
        }
    }

    /**
     * Returns a new array of args followed by extraArgs: for example, [name, age] plus [7] gives
     * [name, age, 7]. UpsertPersister uses it to bind the key last, for the trailing WHERE {id}=?
     * of the UPDATE.
     */
    private Object[] appendArgs(Object[] args, Object... extraArgs) {
        Object[] copyOf = Arrays.copyOf(args, args.length + extraArgs.length);
        System.arraycopy(extraArgs, 0, copyOf, args.length, extraArgs.length);
        return copyOf;
    }

    /**
     * Builds count comma-separated question marks, so 3 gives "?,?,?". count must be at least 1,
     * because for 0 the trailing-comma cut becomes substring(0, -1), which throws
     * StringIndexOutOfBoundsException.
     */
    private String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("?,");
        }
        return sb.substring(0, sb.length() - 1);
    }

    static Long getZeroId() {
        return ZERO_ID;
    }

    protected ApiContext getConnectionSource() {
        return this.connectionSource;
    }

    protected Request getSourceRequest() {
        return this.databaseType;
    }

    protected void onInit() {
    }

    private void prepareStatements() {
        // The templates keep their brace tokens here, and each statement object receives tableInfo
        // alongside the SQL.
        this.selectAllQuery = createListQuery("SELECT * FROM {table}");
        this.deleteAllStatement = createUpdate("DELETE FROM {table} WHERE 1=1");
        this.deleteByIdStatement = createUpdate("DELETE FROM {table} WHERE {id}=?");
        this.selectByIdQuery = createRowQuery("SELECT * FROM {table} WHERE {id}=?");
        // Passed with no check SQL; a subclass overriding createTableStatement receives both
        // strings and can supply one.
        this.createTableStatement = createTableStatement(null, "CREATE TABLE {table} ({scheme})");
        this.insertStatement = createInsertStatement("INSERT INTO {table} ({insert_fields}) VALUES ({insert_parameters})");
        this.updateStatement = createUpdate("UPDATE {table} SET {set_fields} WHERE {id}=?");
        // Built through the overridable buildMergeStatement, so a subclass can change the MERGE
        // SQL; only InsertPersister runs it.
        this.mergeStatement = buildMergeStatement();
    }

    private void initSchema() {
        // Runs on every DAO construction in the order table, then afterTableCreated, then indexes,
        // so indexes are made after any subclass setup of the table.
        this.createTableStatement.execute(new Object[0]);
        afterTableCreated();
        createIndexes();
    }

    protected void createIndexes() {
        for (String column : this.tableInfo.getIndexedColumns()) {
            // IF NOT EXISTS lets this rerun on each construction without failing on indexes that
            // already exist. One statement is built and executed per indexed column.
            createIndex("CREATE INDEX IF NOT EXISTS {index_name} ON {table} ({index_field})", column).execute(new Object[0]);
        }
    }

    protected void afterTableCreated() {
    }

    protected CreateIndexStatement<T> createIndex(String sql, String column) {
        return CreateIndexStatement.create(this.tableInfo, this.databaseType, sql, column);
    }

    protected TableExistenceCheck<T> createTableStatement(String checkSql, String sql) {
        return new TableExistenceCheck<>(this.tableInfo, this.databaseType, sql, checkSql);
    }

    protected void setListener(RowMapper<T> mapper) {
        this.tableInfo.setListener(mapper);
    }

    /**
     * Expands {in_args} for a list query: "WHERE {id} IN ({in_args})" with 3 becomes "WHERE {id}
     * IN (?,?,?)". The count must be at least 1, as for placeholders.
     */
    protected String expandInArgs(String sql, int count) {
        return sql.replace("{in_args}", placeholders(count));
    }

    @Override
    public List<T> getAll() {
        return this.selectAllQuery.execute(new Object[0]);
    }

    @Override
    public T findById(Object id) {
        return this.selectByIdQuery.execute(id);
    }

    @Override
    public void deleteAll() {
        this.deleteAllStatement.execute(new Object[0]);
    }

    @Override
    public void deleteById(Object id) {
        // The id is dropped from fieldMapper before the row delete, so it is gone from fieldMapper
        // even if the delete then throws.
        this.fieldMapper.remove(id);
        this.deleteByIdStatement.execute(id);
    }

    @Override
    public T save(T object) {
        log.notice("save({})", object);
        // Locks on the Request shared through the ApiContext. Saves from every DAO built on that
        // same Request therefore run one at a time, and the update-then-insert of UpsertPersister
        // is not interleaved with another save.
        synchronized (this.databaseType) {
            return this.persister.persist(object);
        }
    }

    @Override // unnamed.DataStore
    public int updateFields(T t, String... fields) {
        // Builds a one-off UPDATE per call. For example, fields (name, age) yields SET
        // name=?,age=? WHERE {id}=? with args [name value, age value, key]. The field names go
        // into the SQL as given.
        StringBuilder setClause = new StringBuilder();
        boolean first = true;
        for (String field : fields) {
            if (first) {
                first = false;
            } else {
                setClause.append(',');
            }
            setClause.append(field);
            setClause.append("=?");
        }
        StatementExecutor statement = createUpdate(String.format("UPDATE {table} SET %s WHERE {id}=?", setClause.toString()));
        Object[] args = new Object[fields.length + 1];
        for (int i = 0; i < fields.length; i++) {
            args[i] = this.tableInfo.getFieldValue(t, fields[i]);
        }
        args[fields.length] = this.tableInfo.getPrimaryKeyValue(t);
        return (Integer) statement.execute(args);
    }

    protected <R> SingleValueQuery<T, R> createValueQuery(String sql) {
        return new SingleValueQuery<>(this.tableInfo, this.databaseType, sql);
    }

    protected UpdateStatement<T> createDeleteStatement(String sql) {
        return new UpdateStatement<>(this.tableInfo, this.databaseType, sql);
    }

    protected <R> ListQuery2<T, R> createColumnQuery(String sql) {
        return new ListQuery2<>(this.tableInfo, this.databaseType, sql);
    }

    protected ListQuery<T> createListQuery(String sql) {
        return new ListQuery<>(this.tableInfo, this.databaseType, this.fieldMapper, sql);
    }

    protected GeneratedKeysQuery<T> createInsertStatement(String sql) {
        return new GeneratedKeysQuery<>(this.tableInfo, this.databaseType, sql);
    }

    protected RowQuery<T> createRowQuery(String sql) {
        return new RowQuery<>(this.tableInfo, this.databaseType, this.fieldMapper, sql);
    }

    protected UpdateStatement<T> createUpdate(String sql) {
        return new UpdateStatement<>(this.tableInfo, this.databaseType, sql);
    }

    protected class InsertPersister implements Persister<T> {
        @Override // unnamed.AbstractDao.Persister
        public T persist(T t) {
            AbstractDao<T> dao = AbstractDao.this;
            // MERGE keyed on {id} writes the row whether or not it exists, so there is no key
            // check or write-back, and t is returned as given.
            dao.mergeStatement.execute(dao.tableInfo.getValues(t));
            return t;
        }
    }

    protected class UpsertPersister implements Persister<T> {
        @Override // unnamed.AbstractDao.Persister
        public T persist(T t) {
            // A new entity with key 0 skips the UPDATE and is inserted. One with key 7 is updated,
            // and if no row matched (0 rows) it falls through to the insert.
            Object primaryKeyValue = AbstractDao.this.tableInfo.getPrimaryKeyValue(t);
            if (!AbstractDao.getZeroId().equals(primaryKeyValue)) {
                AbstractDao<T> dao = AbstractDao.this;
                if (dao.updateStatement.execute(dao.appendArgs(dao.tableInfo.getValues(t), primaryKeyValue)).intValue() != 0) {
                    return t;
                }
            }
            AbstractDao<T> dao = AbstractDao.this;
            List<Object> generatedKeys = dao.insertStatement.execute(dao.tableInfo.getInsertValues(t));
            // Only the first generated key is used, and only when the table has an auto-increment
            // field; a returned 42, for example, is written into t's primary key field.
            if (AbstractDao.this.tableInfo.getAutoIncrementField() != null && !generatedKeys.isEmpty()) {
                Object generatedKey = generatedKeys.get(0);
                AbstractDao.this.log.notice("generated: {}", generatedKey);
                EntityDao<T> entityDao = AbstractDao.this.tableInfo;
                entityDao.setFieldValue(entityDao.getPrimaryKeyName(), t, generatedKey);
            }
            return t;
        }
    }

    protected GeneratedKeysQuery<T> buildMergeStatement() {
        // Called from prepareStatements during construction, so an override must not rely on
        // subclass fields being set.
        return createInsertStatement("MERGE INTO {table} ({insert_fields}) KEY({id})VALUES ({insert_parameters})");
    }

    protected interface Persister<T> {
        T persist(T t);
    }
}

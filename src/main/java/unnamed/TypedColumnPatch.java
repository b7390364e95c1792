package unnamed;

import com.cyvotra.mylbw.model.IDBEnum;

import java.sql.SQLException;

/**
 * Adds a column to an existing table unless it is there, with an optional default that existing
 * rows receive, then runs the follow-up statements. A missing table is left alone: the DAO creates
 * it later with all its columns.
 */
public class TypedColumnPatch extends BaseMigration {

    private final String table;
    private final String column;
    private final EntityDao.ColumnType type;
    private final PatchSet.Condition[] conditions;
    private String defaultSql;

    public TypedColumnPatch(String table, String column, EntityDao.ColumnType type, PatchSet.Condition... conditions) {
        this.table = table;
        this.column = column;
        this.type = type;
        this.conditions = conditions;
    }

    /** The default as a literal: a boolean, a number, a text or a stored enum (its database value). */
    public void setDefaultValue(Object value) {
        if (value == null) {
            defaultSql = null;
        } else if (value instanceof IDBEnum) {
            defaultSql = String.valueOf(((IDBEnum) value).getDbValue());
        } else if (value instanceof Boolean) {
            // Booleans become the SQL keywords, unquoted.
            defaultSql = (Boolean) value ? "TRUE" : "FALSE";
        } else if (value instanceof Number) {
            defaultSql = value.toString();
        } else {
            // Any other value is quoted as text, with each single quote doubled: it's becomes
            // 'it''s'.
            defaultSql = "'" + value.toString().replace("'", "''") + "'";
        }
    }

    /** The default as an SQL expression; null means no default. */
    public void setDefaultSql(String sql) {
        defaultSql = sql;
    }

    @Override
    protected boolean isUpToDate() throws SQLException {
        // A missing table counts as up to date, so no ALTER runs against it.
        return !tableExists(table) || columnExists(table, column);
    }

    @Override
    protected int migrate() throws SQLException {
        // Table, column and SQL type go into the statement as they are, unquoted.
        String sql = "ALTER TABLE " + table + " ADD COLUMN " + column + " " + type.getSqlType();
        if (defaultSql != null) {
            sql += " DEFAULT " + defaultSql;
        }
        // The statement is the argument of a "%s" pattern, so its own text is not read as a
        // pattern.
        int count = executeUpdate("%s", sql);
        for (PatchSet.Condition condition : conditions) {
            // The result adds the count of the ALTER to the counts of all conditions, applied in
            // order.
            count += condition.apply(getDatabase());
        }
        return count;
    }
}

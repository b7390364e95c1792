/*
 * Subclasses supply executeStatement. execute holds the connection source's monitor, reuses or
 * re-prepares the statement, binds arguments by position and releases the connection in finally. A
 * RetryableException yields getFallbackResult, and an SQLException is logged and yields null.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Executes a prepared statement built from an SQL template that is expanded with
 * the names of an {@link EntityDao}.
 *
 * @param <T> entity type
 * @param <R> result type
 */
public abstract class StatementExecutor<T, R> {

	protected static final Logger3 LOG = TagLogger.getLogger(StatementExecutor.class);

	protected final EntityDao<T> table;
	/**
	 * Expanded once in the constructor from the table's metadata at that moment.
	 */
	private final String sql;
	private final Request connectionSource;
	/**
	 * Cached across calls and reused only on the connection it was prepared on.
	 */
	private PreparedStatement statement;

	public StatementExecutor(EntityDao<T> table, Request connectionSource, String query) {
		this.table = table;
		this.sql = expandSql(query);
		this.connectionSource = connectionSource;
	}

	/**
	 * Do the sql expansions.
	 */
	private String expandSql(String sql) {
		// {table.entity} is replaced before {table}; otherwise the shorter token would consume its
		// prefix and leave ".entity" behind.
		return sql.trim().replace("{fields}", table.getColumnNames())
				.replace("{insert_fields}",
						table.getInsertColumnList()).replace("{entity}", table.getColumnNames())
				.replace("{table.entity}", table.getTableColumnList())
				.replace("{parameters}", table.getPlaceholders())
				.replace("{insert_parameters}",
						table.getInsertPlaceholders()).replace("{table}", table.getTableName())
				.replace("{id}", table.getPrimaryKeyName())
				.replace("{scheme}", table.getColumnDefinitions())
				.replace("{set_fields}", table.getUpdateAssignments());
	}

	protected abstract R executeStatement(PreparedStatement statement, Object... args) throws SQLException;

	public R execute(Object... args) {
		// Serializes every executor sharing this source, which also guards the cached statement.
		synchronized (connectionSource) {
			Connection connection = null;
			Logger3.Span span = null;
			R result = null;
			try {
				connection = connectionSource.getConnection();

				span = logQuery(args);

				beforeExecute(connection);

				// A closed statement, or one from another connection, is prepared again; otherwise
				// the previous call's parameters are cleared before binding.
				if (statement == null || statement.isClosed() || statement.getConnection() != connection) {
					statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				} else {
					statement.clearParameters();
				}

				bindArguments(statement, args);
				result = executeStatement(statement, args);
				logOutcome(span, "ok");
				return result;

			} catch (RetryableException e) {
				logOutcome(span, "skip");
				return getFallbackResult();
			} catch (SQLException e) {
				logOutcome(span, "error");
				LOG.warn("execute()", e);
				return null;
			} finally {
				connectionSource.releaseConnection(connection);
			}
		}
	}

	public String getSql() {
		return sql;
	}

	protected void beforeExecute(Connection conn) throws SQLException, RetryableException {
	}

	protected R getFallbackResult() {
		return null;
	}

	private void logOutcome(Logger3.Span span, String verdict) {
		if (LOG.isEnabled() && span != null) {
			span.addEvent(verdict);
		}
	}

	private Logger3.Span logQuery(Object... args) {
		Logger3.Span span = null;
		if (LOG.isEnabled()) {
			// Each ? becomes {} so the logger can show the bound arguments in place.
			span = LOG.startSpan(sql.replaceAll("\\?", "{}"), args);
		} else if (LOG.isTraceEnabled()) {
			LOG.notice(sql.replaceAll("\\?", "{}"), args);
		}
		return span;
	}

	private void bindArguments(PreparedStatement stmt, Object... args) throws SQLException {
		for (int i = 0; i < args.length; i++) {
			// JDBC parameter indexes start at 1.
			stmt.setObject(i + 1, args[i]);
		}
	}

	/**
	 * Signals that the statement should be skipped and the fallback result returned.
	 */
	protected static class RetryableException extends Exception {
	}
}

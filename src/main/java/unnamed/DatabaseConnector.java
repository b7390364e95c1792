/*
 * Opens JDBC connections to an H2 database kept in the context's database file, with fixed
 * settings appended to the URL. buildUrl builds the URL once and caches it. openConnection loads
 * the H2 driver and connects while holding the instance lock. connect times that open with a
 * logger span, and releaseConnection closes a connection, only logging a failure.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public abstract class DatabaseConnector implements Request {
    protected final Logger3 logger = TagLogger.getLogger(this.getClass());
    /**
     * Each entry is appended to the URL as ;KEY=VALUE, and HashMap iteration decides the order in
     * which they appear.
     */
    protected final Map<String, String> connectionProperties = new HashMap<String, String>();
    protected final ApiContext config;
    private String cachedUrl = null;

    public DatabaseConnector(ApiContext config) {
            connectionProperties.put("FILE_LOCK", "FILE");
            connectionProperties.put("PAGE_SIZE", "2048");
            connectionProperties.put("CACHE_SIZE", "16192");

            this.config = config;
    }

    protected Connection openConnection() throws SQLException {
        // Calls through this method build the URL and connect one at a time for each instance.
        synchronized (this) {
            String url = buildUrl();
            try {
                    // Loading the class registers the H2 driver with DriverManager; a missing
                    // driver surfaces as an unchecked RuntimeException, not an SQLException.
                    Class.forName("org.h2.Driver");
            } catch (ClassNotFoundException err) {
                    this.logger.warn("unable to load h2 driver", err);
                    throw new RuntimeException("unable to load h2 driver", err);
            }

            this.logger.notice("connection url:{}", url);
            return DriverManager.getConnection(url);
        }
    }

    public String buildUrl() {
        // The URL is computed on the first call only, so later changes to the properties or to the
        // file path do not reach it; a path /d/app gives jdbc:h2:/d/app followed by the three
        // settings.
        if (this.cachedUrl == null) {
            this.cachedUrl = "jdbc:h2:" + this.config.getFileStore().getDatabaseFile().getAbsolutePath();
                for (Map.Entry<String, String> property : connectionProperties.entrySet()) {
                    this.cachedUrl = this.cachedUrl + ";" + property.getKey() + "=" + property.getValue();
                }
             }

        return this.cachedUrl;
    }

    @Override
    public void releaseConnection(Connection c) {
        try {
            c.close();
        } catch (SQLException ex) {
            // A close failure is logged at debug level and swallowed, so callers never see it.
            this.logger.debug("Fail to close connection:{}", ex.getMessage());
        }
    }

    protected Connection connect() throws SQLException {
        Logger3.Span timeit = this.logger.startSpan("open h2 connection", new Object[0]);
        Connection c = openConnection();
        // The span covers driver loading as well as the connection open.
        timeit.finish();
        return c;
    }
}

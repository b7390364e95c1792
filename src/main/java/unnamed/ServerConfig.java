/*
 * Holds the client's service settings: a base URL combined with versioned API paths, five host
 * strings, device id, cache directory, platform, log level, an optional enabled check, and fixed
 * limits for retries, search history and batch size. Setters store values as given, with two
 * exceptions. setDeviceId pads 17-character ids, and setBaseUrl ensures a trailing slash so
 * buildUrl can append an ApiVersion path.
 */
package unnamed;

import java.io.File;

/**
 * Service Server configuration
 */
public class ServerConfig {
    private String baseUrl;
    private String primaryHost;
    private String secondaryHost;
    private String tertiaryHost;
    private String quaternaryHost;
    private String fallbackHost;
    private String deviceId;
    private File cacheDir;
    /**
     * Fixed at 10; no setter changes it.
     */
    private int retryCount = 10;
    /**
     * How many queries the search history keeps.
     */
    private int searchHistorySize = 20;
    /**
     * How many items of a list of ids are fetched one by one in one run.
     */
    private int batchSize = 20;
    /**
     * Stays ANDROID until setVersion is called.
     */
    private ClientInfo.Platform version = ClientInfo.Platform.ANDROID;
    private EnabledCheck enabledCheck = null;
    private Level level = Level.NONE;

    public String getPrimaryHost() {
        return primaryHost;
    }

    public String getSecondaryHost() {
        return secondaryHost;
    }

    public String getTertiaryHost() {
        return tertiaryHost;
    }

    public String getQuaternaryHost() {
        return quaternaryHost;
    }

    public String getFallbackHost() {
        return fallbackHost;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ClientInfo.Platform getVersion() {
        return version;
    }

    public Level getLevel() {
        // A null passed to setLevel reads back as NONE.
        return level == null ? Level.NONE : level;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public void setPrimaryHost(String domain) {
        this.primaryHost = domain;
    }

    public void setCountry(String country) {
        // Country and secondary host share one field, so setCountry also changes getSecondaryHost.
        this.secondaryHost = country;
    }

    /**
     * @return the country set with {@link #setCountry(String)}
     */
    public String getCountry() {
        return secondaryHost;
    }

    public void setTertiaryHost(String tertiaryHost) {
        this.tertiaryHost = tertiaryHost;
    }

    void setQuaternaryHost(String quaternaryHost) {
        this.quaternaryHost = quaternaryHost;
    }

    public void setFallbackHost(String fallbackHost) {
        this.fallbackHost = fallbackHost;
    }

    public void setDeviceId(String deviceId) {
        // a 17-character id is padded with ten zero groups
        if (deviceId.length() == 17) {
            // A 17-character id becomes 47 characters long: 17 plus ten groups of 3; a null id
            // throws on length().
            deviceId += ":00:00:00:00:00:00:00:00:00:00";

        }
        this.deviceId = deviceId;
    }

    public void setCacheDir(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setVersion(ClientInfo.Platform version) {
        this.version = version;
    }

    public void setEnabledCheck(EnabledCheck enabledCheck) {
        this.enabledCheck = enabledCheck;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getSearchHistorySize() {
        return searchHistorySize;
    }

    public int getBatchSize() {
        return batchSize;
    }
    /**
     * @return true if an enabled check is set and reports enabled
     */
    public boolean isEnabled() {
        if (enabledCheck != null) {
            return enabledCheck.isEnabled();
        }
        return false;
    }
    public String buildUrl(ApiVersion ticket){
        // E.g. base "api/" with M4 gives "api/srv/m4/".
        return baseUrl + ticket.getPath();
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setBaseUrl(String baseUrl) {
        // Adds a slash only when it is missing, so "x" and "x/" both store "x/"; a null argument
        // throws.
        if (baseUrl.endsWith("/")) {
            this.baseUrl = baseUrl;
        } else {
            this.baseUrl = baseUrl + "/";
        }
    }

    public enum ApiVersion {
        /**
         * Adds no path, so buildUrl returns the base URL alone.
         */
        UNVERSIONED(""),
        V1("srv/vr01/"),
        V2("srv/v2/"),
        M4("srv/m4/");
        private final String path;
        ApiVersion(String path){
            this.path=path;
        }

        public String getPath() {
            return path;
        }
    }
}

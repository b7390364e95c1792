package unnamed;

/**
 * Implementation of {@link CacheConfig}; the builder requires all four limits.
 */
final class CacheConfigValue extends CacheConfig {
    private final long maxBytes;
    private final int maxEntries;
    private final int batchSize;
    private final long maxAgeMillis;

    private CacheConfigValue(long maxBytes, int maxEntries, int batchSize, long maxAgeMillis) {
        this.maxBytes = maxBytes;
        this.maxEntries = maxEntries;
        this.batchSize = batchSize;
        this.maxAgeMillis = maxAgeMillis;
    }

    @Override
    long getMaxBytes() {
        return maxBytes;
    }

    @Override
    int getMaxEntries() {
        return maxEntries;
    }

    @Override
    int getBatchSize() {
        return batchSize;
    }

    @Override
    long getMaxAgeMillis() {
        return maxAgeMillis;
    }

    @Override
    public String toString() {
        return "CacheConfig{maxBytes=" + maxBytes + ", maxEntries=" + maxEntries + ", batchSize=" + batchSize
                + ", maxAgeMillis=" + maxAgeMillis + "}";
    }

    static final class Builder extends CacheConfig.Builder {
        private Long maxBytes;
        private Integer maxEntries;
        private Integer batchSize;
        private Long maxAgeMillis;

        @Override
        CacheConfig.Builder setMaxBytes(long maxBytes) {
            this.maxBytes = maxBytes;
            return this;
        }

        @Override
        CacheConfig.Builder setMaxEntries(int maxEntries) {
            this.maxEntries = maxEntries;
            return this;
        }

        @Override
        CacheConfig.Builder setBatchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        @Override
        CacheConfig.Builder setMaxAgeMillis(long maxAgeMillis) {
            this.maxAgeMillis = maxAgeMillis;
            return this;
        }

        @Override
        CacheConfig build() {
            String missing = "";
            if (maxBytes == null) {
                missing += " maxBytes";
            }
            if (maxEntries == null) {
                missing += " maxEntries";
            }
            if (batchSize == null) {
                missing += " batchSize";
            }
            if (maxAgeMillis == null) {
                missing += " maxAgeMillis";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new CacheConfigValue(maxBytes, maxEntries, batchSize, maxAgeMillis);
        }
    }
}

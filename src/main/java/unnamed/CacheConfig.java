/*
 * Cache limits exposed through abstract getters and assembled with a builder; newBuilder hands out
 * a CacheConfigValue.Builder, which supplies the concrete class holding the values.
 */
package unnamed;

abstract class CacheConfig {

  /**
   * The age is computed in int arithmetic: 7*24*60*60*1000 = 604,800,000 ms, which fits in an int
   * before being widened to long.
   */
  static final CacheConfig DEFAULT =
      newBuilder()
          .setMaxBytes(10 * 1024 * 1024) // 10MB
          .setBatchSize(200)
          .setMaxEntries(10000)
          .setMaxAgeMillis(7 * 24 * 60 * 60 * 1000) // 7 days
          .build();

  abstract long getMaxBytes();

  abstract int getMaxEntries();

  abstract int getBatchSize();

  abstract long getMaxAgeMillis();

  static Builder newBuilder() {
    return new CacheConfigValue.Builder();
  }

  abstract static class Builder {
    abstract Builder setBatchSize(int batchSize);

    abstract Builder setMaxBytes(long maxBytes);

    abstract Builder setMaxAgeMillis(long maxAgeMillis);

    abstract Builder setMaxEntries(int maxEntries);

    abstract CacheConfig build();
  }
}

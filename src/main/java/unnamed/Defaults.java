/*
 * Static accessors for the schema version code and the default cache configuration.
 */
package unnamed;

public abstract class Defaults {
    static int getVersionCode(){
        return DatabaseSchema.VERSION_CODE;
    }
    static CacheConfig getDefaultSettings(){
        return CacheConfig.DEFAULT;
    }
}

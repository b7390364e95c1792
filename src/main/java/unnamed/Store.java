/*
 * Access to a primary store and to caches, either general or chosen by a string parameter.
 */
package unnamed;

public interface Store {

    PrimaryStore getPrimary();

    boolean contains(String param);

    CacheStore getCache();

    CacheStore getCacheFor(String param);

}

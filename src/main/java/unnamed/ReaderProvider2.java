/*
 * Reader providers, each with a key, an auth method and a rights string. NONE has null for all
 * three.
 */
package unnamed;

public enum ReaderProvider2 {
    NONE(null,null, null),
    XAM("xam","authAndroid", "readrights"),
    WEKA("weka","authAndroid","readrights");

    public final String key;
    public final String authMethod;
    public final String rights;

    ReaderProvider2(String key, String authMethod, String rights) {
        this.key = key;
        this.authMethod = authMethod;
        this.rights = rights;
    }
}

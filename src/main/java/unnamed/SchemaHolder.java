/*
 * Keeps two schema singletons created at class load: a lite schema, and a full schema built
 * reflectively from a class name, which stays null if that class cannot be loaded or instantiated.
 */
package unnamed;

final class SchemaHolder {
    private static final Schema fullSchema = loadFullSchema();
    private static final Schema liteSchema = new LiteSchema();

    static Schema getFullSchema() {
        return fullSchema;
    }

    static Schema getLiteSchema() {
        return liteSchema;
    }

    private static Schema loadFullSchema() {
        try {
            return (Schema)
                    Class.forName("com.google.protobuf.NewInstanceSchemaFull").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}

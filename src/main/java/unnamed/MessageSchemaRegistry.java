/*
 * Caches one MessageSchema per message class and creates it with SchemaFactoryImpl on the first
 * request. getSchemaFor looks the schema up by the message's runtime class.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

final class MessageSchemaRegistry {
    private static final MessageSchemaRegistry INSTANCE;
    private final SchemaFactory schemaFactory;
    private final ConcurrentMap<Class<?>, MessageSchema<?>> schemas;

    static {
        INSTANCE = new MessageSchemaRegistry();
    }

    private MessageSchemaRegistry() {
        super();
        this.schemas = new ConcurrentHashMap<>();
        this.schemaFactory = new SchemaFactoryImpl();
    }

    public final <T> MessageSchema<T> getSchema(Class<T> clazz) {
        MessageSchema created;
        MessageSchema schema;
        Preconditions4.checkNotNull(clazz, "messageType");
        schema = this.schemas.get(clazz);
        if (schema == null) {
            created = this.schemaFactory.createSchema(clazz);
            Preconditions4.checkNotNull(clazz, "messageType");
            Preconditions4.checkNotNull(created, "schema");
            // Two threads may both create a schema for the same class. putIfAbsent keeps whichever
            // was stored first, and the other thread returns that stored one, so every caller gets
            // the same instance.
            schema = this.schemas.putIfAbsent(clazz, created);
            if (schema != null) {
                return schema;
            }

            return created;
        }

        return schema;
    }

    public static MessageSchemaRegistry getInstance() {
        return MessageSchemaRegistry.INSTANCE;
    }

    public final <T> MessageSchema<T> getSchemaFor(T message) {
        return this.getSchema((Class<T>) message.getClass());
    }
}

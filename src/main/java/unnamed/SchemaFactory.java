/*
 * Makes the schema for one message class.
 */
package unnamed;

interface SchemaFactory {
    <T> MessageSchema<T> createSchema(Class<T> messageType);
}

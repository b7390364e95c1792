/*
 * Empty generic type pairing a containing message type with a value type.
 */
package unnamed;

public class ExtensionDescriptor<
        ContainingType extends MessageLite,
        Type> {

}

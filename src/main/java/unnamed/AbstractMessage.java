/*
 * Loading this class first initializes the extension registry singleton through getInstance.
 */
package unnamed;

public class AbstractMessage<MessageType extends MessageLite>
        implements MessageMarker<MessageType> {

    static {
        ExtensionRegistry.getInstance();
    }

}

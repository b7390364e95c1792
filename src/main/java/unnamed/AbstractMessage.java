package unnamed;

/**
 * Base for message types; loading this class first runs the extension registry loader.
 */
public class AbstractMessage<MessageType extends Cloneable2>
        implements MessageMarker<MessageType> {

    static {
        ExtensionRegistryLoader.load();
    }

}

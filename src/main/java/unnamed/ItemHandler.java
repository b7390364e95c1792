package unnamed;

/**
 * Interface to handle stateful item
 */
public interface ItemHandler<T extends Stateful> {

    /**
     * Handles given node
     * @param node node to handle
     */
    public void handle(T node);
}

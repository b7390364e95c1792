package unnamed;

/**
 * Something whose background work can be held while a list scrolls.
 */
public interface ItemController {

    /**
     * Called by ImageScrollListener; resume comes on every idle state, even with no pause before.
     */
    void pause();

    void resume();
}

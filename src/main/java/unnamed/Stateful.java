package unnamed;

/**
 * Stateful entity model
 *
 * @param <T> stateful entity type
 * @param <E> state enum type
 */
public interface Stateful<T extends Stateful, E extends Enum> {

	/**
	 * Add listener to be notified about status changes
	 *
	 * @see #removeListener(ItemHandler)
	 */
	void addListener(ItemHandler<T> itemHandler);

	/**
	 * Remove exist listener
	 *
	 * @see #addListener(ItemHandler)
	 */
	void removeListener(ItemHandler<T> itemHandler);

	/**
	 * @return object's state\status
	 */
	E getState();

}

/*
 * Marker interface that names SimpleQueue<T> as a separate type and adds no members.
 */
package unnamed;

public interface TypedTaskCallback<T> extends SimpleQueue<T> {
}

/*
 * Queue that also maps an integer key to a position through positionOf.
 */
package unnamed;

public interface IndexedSource<T> extends SimpleQueue<T>
{
   int positionOf(int key);
}

/*
 * Concrete BaseTask subclass that adds no members or overrides.
 */
package unnamed;

public class SimpleTask extends BaseTask {
}

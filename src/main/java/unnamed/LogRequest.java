package unnamed;

/**
 * One log request of a batch ({@link ItemList}).
 */
public abstract class LogRequest {
}

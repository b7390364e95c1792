package unnamed;

/**
 * Marker for listeners of state changes; it declares no callbacks.
 */
public interface StateListener {
}

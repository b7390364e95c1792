package unnamed;

/**
 * Callback of a print-shop request, told as any submitted task.
 */
public interface RequestCallback extends TaskCallback {
}

package unnamed;

/**
 * Handle of work started on a scheduler or of a running async chain: cancelling it drops the
 * steps and results not yet delivered.
 */
public interface ChainHandle {

    /**
     * Once called, steps and results not yet delivered are dropped.
     */
    void cancel();

    boolean isCancelled();
}

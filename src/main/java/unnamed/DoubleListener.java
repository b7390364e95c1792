package unnamed;

/**
 * Callback that receives a double value.
 */
public interface DoubleListener {

    /**
     * Called with the delivered value.
     */
    void onValue(double doubleValue);
}

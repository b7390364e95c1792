package unnamed;

/**
 * The in-app purchase flow; its tag marks the flow's log lines.
 */
public final class PurchaseFlow {

    public static final String TAG = "PurchaseFlow";

    private PurchaseFlow() {
    }
}

package unnamed;

/**
 * Callbacks of the shared annotation group subscription flow, shown by the library screen.
 */
public interface AnnotationGroupListener {

    void onError(String message);

    void onPurchaseRequired(String documentName);

    void onSubscriptionOffer(String message, String confirmation, String confirmationCode);

    /**
     * Lets the service skip a new offer while the previous one is still on screen.
     */
    boolean isSubscriptionDialogShown();
}

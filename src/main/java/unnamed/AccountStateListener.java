package unnamed;

/**
 * Told when an account becomes available or unavailable, or when the logged-in account changes.
 */
public interface AccountStateListener {

    /**
     * Called on gaining or losing an account, not on switching between accounts.
     */
    void onAvailabilityChanged();

    void onAccountChanged();
}

package unnamed;

/**
 * Outcome held by {@link StatusResult}.
 */
enum OperationStatus {
    /**
     * The only constant, so no other outcome can be held.
     */
    SUCCESS
}

package unnamed;

/**
 * Three read-only boolean queries; implementations decide how each is derived.
 */
public interface SessionFlagSet {
    boolean isOwner();

    boolean isDownloaded();

    boolean isArchived();
}

package unnamed;

/**
 * A versioned list of patches whose pending ones are applied in order.
 */
public interface PatchSet {

    /**
     * Stops at the first failing patch, and the patches after it are not applied.
     */
    void apply() throws PatchException;

    /** One step: a schema change, a data migration or a set-up of the SDK. */
    interface Patch {
        void apply(ApiContext app) throws PatchException;
    }

    /** SQL run after a column patch added its column; returns the number of changed rows. */
    interface Condition {
        int apply(ApiContext app) throws java.sql.SQLException;
    }
}

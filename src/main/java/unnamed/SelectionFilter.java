package unnamed;

/**
 * Filters specific actions for selected annotations.
 */
public interface SelectionFilter {

    /**
     * Indicates whether an annotation is allowed to be selected.
     *
     * @param n annotation target
     * @return whether {@code n} can be selected
     */
    boolean canSelect(Disposable n);

    /**
     * Indicates whether an annotation is allowed to be deleted.
     *
     * @param n annotation target
     * @return whether {@code n} can be deleted
     */
    boolean canDelete(Disposable n);

    /**
     * Indicates whether an annotation is allowed to be edited.
     *
     * @param n annotation target
     * @return whether {@code n} can be edited
     */
    boolean canEdit(Disposable n);
}

package unnamed;

import androidx.fragment.app.FragmentManager;

import de.welralia.lookup.ui.fragment.LibrarySortFragment;

/**
 * Dialogs of the library screen that concern the listed documents.
 */
public interface DocumentDialogs {

    /**
     * Shows the choice of the categories the documents are filtered by.
     */
    void showFilterDialog(FragmentManager fragmentManager, boolean replace, LibrarySortFragment.DismissListener listener);

    /**
     * Implemented by screens that offer these dialogs.
     */
    interface Host {
        /**
         * Returns the document dialogs this screen offers.
         */
        DocumentDialogs getDocumentDialogs();
    }
}

package unnamed;

import androidx.fragment.app.FragmentManager;

import de.welralia.lookup.ui.fragment.LibrarySortFragment;

/**
 * Dialogs of the library screen that concern the listed documents.
 */
public interface DocumentDialogs {

    /**
     * Shows the dialog that chooses how the documents are sorted and grouped. Without replace an
     * already shown one stays; the listener, if any, is told when it closes.
     */
    void showFilterDialog(FragmentManager fragmentManager, boolean replace, LibrarySortFragment.DismissListener listener);

    /**
     * Implemented by screens that offer these dialogs.
     */
    interface Host {
        DocumentDialogs getDocumentDialogs();
    }
}

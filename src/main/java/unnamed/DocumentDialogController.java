package unnamed;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import de.welralia.lookup.App;
import de.welralia.lookup.ui.fragment.LibrarySortFragment;

/**
 * The document dialogs of the library screen. Closing the sort dialog re-sorts the library.
 */
public class DocumentDialogController implements DocumentDialogs {

    private final Activity activity;

    public DocumentDialogController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showFilterDialog(FragmentManager fragmentManager, boolean replace,
                                 LibrarySortFragment.DismissListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        if (!replace && LibrarySortFragment.restoreListener(() -> onClosed(listener), fragmentManager)) {
            return;
        }
        LibrarySortFragment.newInstance(() -> onClosed(listener))
                .show(fragmentManager, LibrarySortFragment.TAG);
    }

    private void onClosed(LibrarySortFragment.DismissListener listener) {
        App.getLibrary().sort();
        if (listener != null) {
            listener.onDismissed();
        }
    }
}

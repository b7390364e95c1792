package unnamed;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.LibrarySortFragment;

/**
 * The document dialogs of the library screen: the filter is the category choice.
 */
public class DocumentDialogController implements DocumentDialogs {

    private final Activity activity;

    public DocumentDialogController(Activity activity) {
        // Needed to reach the title view that opens the category menu.
        this.activity = activity;
    }

    @Override
    public void showFilterDialog(FragmentManager fragmentManager, boolean replace,
                                 LibrarySortFragment.DismissListener listener) {
        // A finishing activity gets no menu opened.
        if (activity.isFinishing()) {
            return;
        }
        // The category choice is the sliding menu that the library's title opens.
        activity.findViewById(R.id.title_view).performClick();
    }
}

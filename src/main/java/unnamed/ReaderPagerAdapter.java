package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.welralia.lookup.ui.fragment.PDFFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of the reader: one PDFFragment per page of the open version. An owned version shows all
 * its pages; a trial shows only its trial pages, so pager position i shows document page
 * trialPages.get(i). The fragments hold 0-based document pages.
 */
public class ReaderPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * -1 means no version, for which getCount is 0.
     */
    private long versionId = -1;
    private int pageCount;
    private List<Integer> trialPages;

    /** The fragments the pager holds now, by position. */
    private final Map<Integer, PDFFragment> pages = new HashMap<>();

    public ReaderPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /** Shows all pageCount pages of the version. */
    public void setVersion(long versionId, int pageCount) {
        setVersion(versionId, pageCount, null);
    }

    /**
     * Shows the version's pages; with trialPages only those document pages (at most pageCount of
     * them). Call notifyDataSetChanged() afterwards.
     */
    public void setVersion(long versionId, int pageCount, List<Integer> trialPages) {
        this.versionId = versionId;
        // Copied, so later changes to the caller's list do not move pages.
        this.trialPages = trialPages != null ? new ArrayList<>(trialPages) : null;
        // A version of 120 pages with 10 trial pages gives 10 positions; a trial list longer than
        // pageCount is cut.
        this.pageCount = this.trialPages != null ? Math.min(pageCount, this.trialPages.size()) : pageCount;
    }

    @Override
    public int getCount() {
        // A negative page count shows nothing.
        return versionId == -1 ? 0 : Math.max(0, pageCount);
    }

    @Override
    public PDFFragment getItem(int position) {
        return PDFFragment.newInstance(versionId, toDocumentPage(position));
    }

    /** The page fragment at the position, or null while the pager holds none there. */
    public PDFFragment getPage(int position) {
        return pages.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PDFFragment fragment = (PDFFragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only this very fragment's entry is removed; another may already sit at the position.
        if (pages.get(position) == object) {
            pages.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    /** A page of another version, or one that no longer sits at its position, is made anew. */
    @Override
    public int getItemPosition(Object object) {
        PDFFragment fragment = (PDFFragment) object;
        // Fragments of a previous version are always made anew.
        if (fragment.getVersionId() != versionId) {
            return POSITION_NONE;
        }
        for (Map.Entry<Integer, PDFFragment> entry : pages.entrySet()) {
            if (entry.getValue() == fragment) {
                int position = entry.getKey();
                // With trial pages [0, 5, 9] the fragment at position 1 stays while it shows page
                // 5; a new trial list that puts page 7 there makes it anew.
                if (position < getCount() && toDocumentPage(position) == fragment.getCurrentPageIndex()) {
                    return POSITION_UNCHANGED;
                }
                return POSITION_NONE;
            }
        }
        // A fragment the map no longer holds is made anew.
        return POSITION_NONE;
    }

    private int toDocumentPage(int position) {
        // getCount keeps position within the trial list.
        return trialPages != null ? trialPages.get(position) : position;
    }
}

// Stand-in for androidx.fragment.app.FragmentStatePagerAdapter (AndroidX Fragment): a ViewPager adapter
// whose pages are fragments from getItem(int). Each page's fragment is added to the FragmentManager with
// the pager as its container when the pager asks for the page, and removed when the pager lets it go;
// the current page's fragment gets setUserVisibleHint(true), the others false.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager manager;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentTransaction curTransaction;
    private Fragment currentPrimaryItem;
    private boolean adopted;

    public FragmentStatePagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
        if (!adopted) {
            adopted = true;
            // Page fragments the manager brought back after recreation belong to no adapter any more;
            // this adapter makes its pages anew.
            for (Fragment f : new ArrayList<>(manager.added)) {
                if (f.containerId == container.getId()) {
                    transaction().remove(f);
                }
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (fragments.size() > position) {
            Fragment existing = fragments.get(position);
            if (existing != null) {
                return existing;
            }
        }
        Fragment fragment = getItem(position);
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        transaction().add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        if (fragments.get(position) == fragment) {
            fragments.set(position, null);
        }
        // Unlike AndroidX, which keeps the fragment's saved instance state for this position,
        // nothing is saved here, so a page made again starts fresh.
        transaction().remove(fragment);
        if (fragment == currentPrimaryItem) {
            currentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            FragmentTransaction transaction = curTransaction;
            curTransaction = null;
            // This commit runs later; AndroidX commits now, allowing state loss.
            transaction.commit();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private FragmentTransaction transaction() {
        if (curTransaction == null) {
            curTransaction = manager.beginTransaction();
        }
        return curTransaction;
    }
}

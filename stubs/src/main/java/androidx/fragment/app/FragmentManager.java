// Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment): holds the fragments of one
// activity (or the child fragments of one fragment), moves them along with its host's lifecycle, runs
// transactions and the back stack, finds fragments by id and tag, saves and restores them, and creates
// the fragments of <fragment> tags in layouts. A transaction runs at once when committed; one committed
// from inside a fragment callback of this manager runs right after that callback's turn ends.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FragmentManager {

    private static final String FRAGMENTS_KEY = "fragments";

    /** android:name, android:id, android:tag of a layout's fragment tag (ascending attribute ids). */
    private static final int[] FRAGMENT_TAG_ATTRS = {
            android.R.attr.name, android.R.attr.id, android.R.attr.tag };

    final ArrayList<Fragment> added = new ArrayList<>();
    final LinkedHashMap<String, Fragment> active = new LinkedHashMap<>();
    final ArrayList<FragmentTransaction> backStack = new ArrayList<>();

    private final ArrayList<Runnable> pending = new ArrayList<>();
    private final FragmentActivity activity;
    private final Fragment parent;
    int curState = Fragment.STATE_INITIALIZING;
    private boolean executing;
    private boolean destroyed;
    private int nextBackStackIndex;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    FragmentActivity host() {
        return parent != null ? parent.host : activity;
    }

    // ---- public API ----

    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment f = added.get(i);
            if (tag.equals(f.tag)) {
                return f;
            }
        }
        for (Fragment f : active.values()) {
            if (tag.equals(f.tag)) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment f = added.get(i);
            if (f.fragmentId == id) {
                return f;
            }
        }
        for (Fragment f : active.values()) {
            if (f.fragmentId == id) {
                return f;
            }
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return backStack.size();
    }

    public void popBackStack() {
        // This runs the pop now, or right after the action in progress. The library's popBackStack
        // only schedules the pop for later.
        execute(() -> popBackStackState(-1));
    }

    // ---- running actions ----

    /** Runs the action now, or after the action or state change this manager is running. */
    void execute(Runnable action) {
        // Here an action sent after the manager is destroyed is dropped without notice, while the
        // library's commit throws IllegalStateException. The library also throws when a commit
        // comes after the state is saved, and this stub never checks for that.
        if (destroyed) {
            return;
        }
        pending.add(action);
        if (executing) {
            return;
        }
        executing = true;
        try {
            while (!pending.isEmpty()) {
                pending.remove(0).run();
            }
        } finally {
            executing = false;
        }
    }

    int allocBackStackIndex() {
        return nextBackStackIndex++;
    }

    /** Pops the newest entry (id < 0) or every entry down to and including the one with that id. */
    boolean popBackStackState(int id) {
        if (backStack.isEmpty()) {
            return false;
        }
        if (id < 0) {
            backStack.remove(backStack.size() - 1).reverse();
            return true;
        }
        int at = -1;
        for (int i = 0; i < backStack.size(); i++) {
            if (backStack.get(i).index == id) {
                at = i;
                break;
            }
        }
        if (at < 0) {
            return false;
        }
        while (backStack.size() > at) {
            backStack.remove(backStack.size() - 1).reverse();
        }
        return true;
    }

    /** Pops the newest back stack entry now; false if there is none. */
    boolean popBackStackNow() {
        if (backStack.isEmpty()) {
            return false;
        }
        execute(() -> popBackStackState(-1));
        return true;
    }

    void popBackStack(int id) {
        execute(() -> popBackStackState(id));
    }

    // ---- states ----

    void dispatchState(int newState) {
        curState = newState;
        execute(() -> {
            for (Fragment f : new ArrayList<>(active.values())) {
                moveToState(f, f.added ? curState : Math.min(f.state, curState));
            }
        });
        if (newState == Fragment.STATE_INITIALIZING && parent == null) {
            destroyed = true;
        }
    }

    void addFragment(Fragment f) {
        if (added.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        active.put(f.who, f);
        added.add(f);
        f.added = true;
        f.removing = false;
        moveToState(f, curState);
    }

    /** Takes the fragment out; one kept for the back stack stays created, without its view. */
    void removeFragment(Fragment f, boolean keepForBackStack) {
        added.remove(f);
        f.added = false;
        f.removing = true;
        if (keepForBackStack) {
            moveToState(f, Math.min(f.state, Fragment.STATE_CREATED));
        } else {
            moveToState(f, Fragment.STATE_INITIALIZING);
            active.remove(f.who);
        }
    }

    /**
     * Only the flag and the view visibility change here. The library also calls the fragment's
     * onHiddenChanged, and this stub never does.
     */
    void hideFragment(Fragment f) {
        if (!f.hidden) {
            f.hidden = true;
            if (f.view != null) {
                f.view.setVisibility(View.GONE);
            }
        }
    }

    void showFragment(Fragment f) {
        if (f.hidden) {
            f.hidden = false;
            if (f.view != null) {
                f.view.setVisibility(View.VISIBLE);
            }
        }
    }

    void moveToState(Fragment f, int newState) {
        if (f.fromLayout && !f.inLayout && f.state <= Fragment.STATE_CREATED && newState > Fragment.STATE_CREATED) {
            // A fragment of a layout waits for its tag to be inflated again before it gets a view.
            newState = Fragment.STATE_CREATED;
        }
        if (f.state < newState) {
            if (f.state == Fragment.STATE_INITIALIZING) {
                FragmentActivity h = host();
                if (h == null) {
                    return;
                }
                f.performAttach(h, this, parent);
                f.performCreate(f.savedFragmentState);
            }
            if (f.state == Fragment.STATE_CREATED && newState > Fragment.STATE_CREATED) {
                if (!f.fromLayout) {
                    ViewGroup container = null;
                    if (f.containerId != 0) {
                        container = findContainer(f.containerId);
                        if (container == null) {
                            throw new IllegalArgumentException("No view found for id 0x"
                                    + Integer.toHexString(f.containerId) + " for fragment " + f);
                        }
                    }
                    f.performCreateView(container, f.savedFragmentState, true);
                }
                f.performActivityCreated(f.savedFragmentState);
            }
            if (f.state == Fragment.STATE_ACTIVITY_CREATED && newState > Fragment.STATE_ACTIVITY_CREATED) {
                f.performStart();
            }
            if (f.state == Fragment.STATE_STARTED && newState > Fragment.STATE_STARTED) {
                f.performResume();
            }
        } else if (f.state > newState) {
            if (f.state == Fragment.STATE_RESUMED && newState < Fragment.STATE_RESUMED) {
                f.performPause();
            }
            if (f.state == Fragment.STATE_STARTED && newState < Fragment.STATE_STARTED) {
                f.performStop();
            }
            if (f.state == Fragment.STATE_ACTIVITY_CREATED && newState < Fragment.STATE_ACTIVITY_CREATED) {
                f.performDestroyView();
            }
            if (f.state == Fragment.STATE_CREATED && newState < Fragment.STATE_CREATED) {
                f.performDestroy();
                f.performDetach();
            }
        }
    }

    private ViewGroup findContainer(int id) {
        View found;
        if (parent != null) {
            found = parent.view != null ? parent.view.findViewById(id) : null;
        } else {
            FragmentActivity h = host();
            found = h != null ? h.findViewById(id) : null;
        }
        return found instanceof ViewGroup ? (ViewGroup) found : null;
    }

    // ---- fragment tags in layouts ----

    View onCreateView(View parentView, Context context, AttributeSet attrs) {
        String className = attrs.getAttributeValue(null, "class");
        TypedArray a = context.obtainStyledAttributes(attrs, FRAGMENT_TAG_ATTRS);
        if (className == null) {
            className = a.getString(0);
        }
        int id = a.getResourceId(1, View.NO_ID);
        String tag = a.getString(2);
        a.recycle();
        int containerId = parentView != null ? parentView.getId() : View.NO_ID;
        if (className == null) {
            throw new IllegalArgumentException(attrs.getPositionDescription() + ": fragment tag without a class name");
        }
        if (containerId == View.NO_ID && id == View.NO_ID && tag == null) {
            throw new IllegalArgumentException(attrs.getPositionDescription()
                    + ": Must specify unique android:id, android:tag, or have a parent with an id for " + className);
        }
        Fragment f = id != View.NO_ID ? findFragmentById(id) : null;
        if (f == null && tag != null) {
            f = findFragmentByTag(tag);
        }
        if (f == null && containerId != View.NO_ID) {
            f = findFragmentById(containerId);
        }
        ViewGroup container = parentView instanceof ViewGroup ? (ViewGroup) parentView : null;
        if (f == null) {
            f = instantiate(className);
            f.fromLayout = true;
            f.inLayout = true;
            f.fragmentId = id != View.NO_ID ? id : containerId;
            f.containerId = containerId;
            f.tag = tag;
            active.put(f.who, f);
            added.add(f);
            f.added = true;
        } else {
            if (f.inLayout) {
                throw new IllegalArgumentException(attrs.getPositionDescription()
                        + ": Duplicate id 0x" + Integer.toHexString(id) + ", tag " + tag
                        + ", or parent id 0x" + Integer.toHexString(containerId) + " with another fragment for " + className);
            }
            f.inLayout = true;
        }
        if (f.state < Fragment.STATE_CREATED) {
            // Created first; the view is made here and then the fragment follows this manager.
            moveToState(f, Fragment.STATE_CREATED);
        }
        if (f.view == null) {
            f.performCreateView(container, f.savedFragmentState, false);
        }
        if (f.view == null) {
            throw new IllegalStateException("Fragment " + className + " did not create a view.");
        }
        if (id != View.NO_ID) {
            f.view.setId(id);
        }
        if (f.view.getTag() == null) {
            f.view.setTag(tag);
        }
        moveToState(f, curState);
        return f.view;
    }

    private Fragment instantiate(String className) {
        FragmentActivity h = host();
        ClassLoader loader = h != null ? h.getClassLoader() : Fragment.class.getClassLoader();
        try {
            Class<?> cls = Class.forName(className, false, loader);
            return (Fragment) cls.getConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new RuntimeException("Unable to instantiate fragment " + className
                    + ": make sure class name exists, is public, and has an empty constructor that is public", e);
        }
    }

    // ---- saved state ----

    /** The added fragments and their state, or null if there are none. */
    Bundle saveAllState() {
        if (added.isEmpty()) {
            return null;
        }
        ArrayList<Bundle> records = new ArrayList<>();
        for (Fragment f : added) {
            Bundle r = new Bundle();
            r.putString("class", f.getClass().getName());
            r.putString("who", f.who);
            r.putInt("id", f.fragmentId);
            r.putInt("container", f.containerId);
            r.putString("tag", f.tag);
            r.putBoolean("hidden", f.hidden);
            r.putBoolean("fromLayout", f.fromLayout);
            r.putBundle("args", f.arguments);
            r.putBundle("state", f.performSaveInstanceState());
            records.add(r);
        }
        Bundle out = new Bundle();
        out.putParcelableArrayList(FRAGMENTS_KEY, records);
        return out;
    }

    /** Makes new instances of the saved fragments; they are created as this manager moves on. */
    void restoreAllState(Bundle state) {
        ArrayList<Bundle> records = state.getParcelableArrayList(FRAGMENTS_KEY);
        if (records == null) {
            return;
        }
        for (Bundle r : records) {
            Fragment f = instantiate(r.getString("class"));
            f.who = r.getString("who");
            f.fragmentId = r.getInt("id");
            f.containerId = r.getInt("container");
            f.tag = r.getString("tag");
            f.hidden = r.getBoolean("hidden");
            f.fromLayout = r.getBoolean("fromLayout");
            f.arguments = r.getBundle("args");
            f.savedFragmentState = r.getBundle("state");
            f.added = true;
            added.add(f);
            active.put(f.who, f);
        }
    }

    // ---- used by the activity ----

    void collectViewModelStores(Map<String, ViewModelStore> out) {
        for (Fragment f : active.values()) {
            if (f.retainedViewModelStore() != null) {
                out.put(f.who, f.retainedViewModelStore());
            }
            f.childManager().collectViewModelStores(out);
        }
    }

    Fragment findFragmentByWho(String who) {
        for (Fragment f : active.values()) {
            if (f.who.equals(who)) {
                return f;
            }
            Fragment child = f.childManager().findFragmentByWho(who);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}

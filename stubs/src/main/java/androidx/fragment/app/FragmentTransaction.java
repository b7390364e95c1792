// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX Fragment): a list of add, replace,
// remove, hide and show steps run together on commit; with addToBackStack it is kept so that popping
// the back stack undoes it.
package androidx.fragment.app;

import java.util.ArrayList;

public abstract class FragmentTransaction {

    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;
    private static final int OP_HIDE = 4;
    private static final int OP_SHOW = 5;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final ArrayList<Fragment> replaced = new ArrayList<>();

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    final FragmentManager manager;
    private final ArrayList<Op> ops = new ArrayList<>();
    private boolean addToBackStack;
    private boolean committed;
    int index = -1;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null, OP_ADD);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        return add(containerViewId, fragment, null, OP_REPLACE);
    }

    /** add(Fragment, String): a fragment without a container view, e.g. a shown DialogFragment. */
    FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag, OP_ADD);
    }

    /**
     * Unlike the library, remove, hide and show do not check whether the fragment belongs to a
     * different FragmentManager.
     */
    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Op(OP_REMOVE, fragment));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        ops.add(new Op(OP_HIDE, fragment));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        ops.add(new Op(OP_SHOW, fragment));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        // The name is ignored here, while the library keeps it for back stack entries.
        addToBackStack = true;
        return this;
    }

    /** Returns the back stack id, or -1 when not added to the back stack. */
    public int commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        index = addToBackStack ? manager.allocBackStackIndex() : -1;
        // The steps run now, unlike the library's commit, which schedules them.
        manager.execute(this::run);
        return index;
    }

    private FragmentTransaction add(int containerViewId, Fragment fragment, String tag, int cmd) {
        if (fragment.fragmentManager != null && fragment.fragmentManager != manager) {
            throw new IllegalStateException("Fragment " + fragment + " is already added to another FragmentManager");
        }
        if (tag != null) {
            if (fragment.tag != null && !tag.equals(fragment.tag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment + ": was "
                        + fragment.tag + " now " + tag);
            }
            fragment.tag = tag;
        }
        if (containerViewId != 0) {
            if (fragment.fragmentId != 0 && fragment.fragmentId != containerViewId) {
                throw new IllegalStateException("Can't change container ID of fragment " + fragment);
            }
            fragment.fragmentId = containerViewId;
            fragment.containerId = containerViewId;
        }
        ops.add(new Op(cmd, fragment));
        return this;
    }

    private void run() {
        for (Op op : ops) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_REPLACE:
                    for (Fragment old : new ArrayList<>(manager.added)) {
                        if (old != f && old.containerId == f.containerId) {
                            manager.removeFragment(old, addToBackStack);
                            op.replaced.add(old);
                        }
                    }
                    if (!manager.added.contains(f)) {
                        manager.addFragment(f);
                    }
                    break;
                case OP_ADD:
                    manager.addFragment(f);
                    break;
                case OP_REMOVE:
                    if (manager.added.contains(f)) {
                        manager.removeFragment(f, addToBackStack);
                    }
                    break;
                case OP_HIDE:
                    manager.hideFragment(f);
                    break;
                case OP_SHOW:
                    manager.showFragment(f);
                    break;
                default:
                    break;
            }
        }
        if (addToBackStack) {
            manager.backStack.add(this);
        }
    }

    /** Undoes this transaction (a back stack pop). */
    void reverse() {
        for (int i = ops.size() - 1; i >= 0; i--) {
            Op op = ops.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_REPLACE:
                    if (manager.added.contains(f)) {
                        manager.removeFragment(f, false);
                    }
                    for (Fragment old : op.replaced) {
                        manager.addFragment(old);
                    }
                    break;
                case OP_ADD:
                    if (manager.added.contains(f)) {
                        manager.removeFragment(f, false);
                    }
                    break;
                case OP_REMOVE:
                    if (!manager.added.contains(f)) {
                        manager.addFragment(f);
                    }
                    break;
                case OP_HIDE:
                    manager.showFragment(f);
                    break;
                case OP_SHOW:
                    manager.hideFragment(f);
                    break;
                default:
                    break;
            }
        }
    }
}

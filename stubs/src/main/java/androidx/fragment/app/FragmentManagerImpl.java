// Part of the stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment): the manager an
// activity or a parent fragment holds.
package androidx.fragment.app;

final class FragmentManagerImpl extends g {

    /** The manager of an activity's fragments. */
    FragmentManagerImpl(FragmentActivity activity) {
        super(activity, null);
    }

    /** The manager of a fragment's child fragments. */
    FragmentManagerImpl(Fragment parent) {
        super(null, parent);
    }
}

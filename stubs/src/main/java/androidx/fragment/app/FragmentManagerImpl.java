// Stand-in for androidx.fragment.app.FragmentManagerImpl (AndroidX Fragment): the FragmentManager an
// activity or a parent fragment holds.
package androidx.fragment.app;

final class FragmentManagerImpl extends FragmentManager {

    /** The manager of an activity's fragments. */
    FragmentManagerImpl(FragmentActivity activity) {
        super(activity, null);
    }

    /** The manager of a fragment's child fragments. */
    FragmentManagerImpl(Fragment parent) {
        super(null, parent);
    }
}

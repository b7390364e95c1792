// Stand-in for androidx.fragment.app.BackStackRecord (AndroidX Fragment): the FragmentTransaction a
// FragmentManager hands out, kept on its back stack when added to it.
package androidx.fragment.app;

final class BackStackRecord extends FragmentTransaction {

    BackStackRecord(FragmentManager manager) {
        super(manager);
    }
}

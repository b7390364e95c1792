// Stand-in for androidx.fragment.app.g, the short class name under which the code also uses
// androidx.fragment.app.FragmentManager (AndroidX Fragment); one class with it.
package androidx.fragment.app;

public abstract class g extends FragmentManager {

    g(FragmentActivity activity, Fragment parent) {
        super(activity, parent);
    }
}

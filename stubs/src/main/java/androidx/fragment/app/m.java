// Stand-in for androidx.fragment.app.m, the short class name under which the code also uses
// androidx.fragment.app.FragmentTransaction (AndroidX Fragment); one class with it.
package androidx.fragment.app;

public abstract class m extends FragmentTransaction {

    m(FragmentManager manager) {
        super(manager);
    }
}

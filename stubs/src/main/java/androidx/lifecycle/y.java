// Stand-in for androidx.lifecycle.y, the short class name under which the code also uses
// androidx.lifecycle.ViewModelProviders (AndroidX Lifecycle extensions); one class with it.
// a(Fragment, x.b) = of(Fragment, Factory).
package androidx.lifecycle;

import androidx.fragment.app.Fragment;

public class y extends ViewModelProviders {

    public y() {
    }

    /** = of(Fragment, Factory) */
    public static x a(Fragment fragment, x.b factory) {
        return new x(fragment, factory);
    }
}

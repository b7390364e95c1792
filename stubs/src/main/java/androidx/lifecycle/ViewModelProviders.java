// Stand-in for androidx.lifecycle.ViewModelProviders (AndroidX Lifecycle extensions): of(Fragment,
// Factory) gives a ViewModelProvider over the fragment's ViewModelStore.
package androidx.lifecycle;

import androidx.fragment.app.Fragment;

public class ViewModelProviders {

    public ViewModelProviders() {
    }

    public static ViewModelProvider of(Fragment fragment, ViewModelProvider.Factory factory) {
        // Unlike AndroidX, a detached fragment does not throw here.
        return new ViewModelProvider(fragment, factory);
    }
}

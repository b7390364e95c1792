// Stand-in for androidx.savedstate.SavedStateRegistryOwner (AndroidX SavedState): a LifecycleOwner
// whose SavedStateRegistry keeps state across recreation (Fragment, FragmentActivity).
package androidx.savedstate;

import androidx.lifecycle.LifecycleOwner;

public interface SavedStateRegistryOwner extends LifecycleOwner {

    SavedStateRegistry getSavedStateRegistry();
}

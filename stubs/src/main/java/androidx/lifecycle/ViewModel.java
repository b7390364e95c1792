// Stand-in for androidx.lifecycle.ViewModel (AndroidX Lifecycle ViewModel): an object kept in its
// owner's ViewModelStore for as long as the owner lives (across configuration changes) and told by
// onCleared() when the owner is gone for good.
package androidx.lifecycle;

public abstract class ViewModel {

    /** The handle and key given by an AbstractSavedStateViewModelFactory, if one made this model. */
    SavedStateHandle savedStateHandle;
    String savedStateKey;

    private boolean cleared;

    public ViewModel() {
    }

    protected void onCleared() {
    }

    final void clear() {
        if (cleared) {
            return;
        }
        cleared = true;
        onCleared();
    }
}

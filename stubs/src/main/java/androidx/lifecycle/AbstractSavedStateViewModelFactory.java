// Stand-in for androidx.lifecycle.AbstractSavedStateViewModelFactory (AndroidX Lifecycle ViewModel
// SavedState): makes each ViewModel with a SavedStateHandle that is saved in the owner's
// SavedStateRegistry under the model's key and given back after recreation.
package androidx.lifecycle;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

public abstract class AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {

    private final SavedStateRegistryOwner owner;
    private final Bundle defaultArgs;

    public AbstractSavedStateViewModelFactory(SavedStateRegistryOwner owner, Bundle defaultArgs) {
        this.owner = owner;
        this.defaultArgs = defaultArgs;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        String key = ViewModelProvider.defaultKey(modelClass);
        SavedStateRegistry registry = owner.getSavedStateRegistry();
        SavedStateHandle handle = SavedStateHandle.createHandle(registry.consumeRestoredStateForKey(key), defaultArgs);
        T model = create(key, modelClass, handle);
        model.savedStateHandle = handle;
        model.savedStateKey = key;
        attach(registry, model);
        return model;
    }

    protected abstract <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle);

    /** A kept model met again (e.g. after recreation) registers its handle with the new registry. */
    void onRequery(ViewModel model) {
        if (model.savedStateHandle != null) {
            attach(owner.getSavedStateRegistry(), model);
        }
    }

    private static void attach(SavedStateRegistry registry, ViewModel model) {
        registry.unregisterSavedStateProvider(model.savedStateKey);
        registry.registerSavedStateProvider(model.savedStateKey, model.savedStateHandle.savedStateProvider());
    }
}

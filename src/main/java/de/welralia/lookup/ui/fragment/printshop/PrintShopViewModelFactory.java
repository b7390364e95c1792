/*
 * Builds PrintShopViewModel instances with a fixed version id and a SavedStateHandle supplied by
 * the owner's saved-state registry.
 */
package de.welralia.lookup.ui.fragment.printshop;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.savedstate.SavedStateRegistryOwner;

class PrintShopViewModelFactory extends AbstractSavedStateViewModelFactory {
    private final long versionId;

    PrintShopViewModelFactory(long versionId, SavedStateRegistryOwner owner, Bundle defaultArgs) {
        super(owner, defaultArgs);
        this.versionId = versionId;
    }

    @Override
    protected <T extends ViewModel> T create(String key, Class<T> clazz,
                                             SavedStateHandle state) {
        // Accepts PrintShopViewModel or any of its supertypes; any other requested class is
        // rejected.
        if (clazz.isAssignableFrom(PrintShopViewModel.class)) {
            //noinspection unchecked
            return (T) new PrintShopViewModel(versionId, state);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}

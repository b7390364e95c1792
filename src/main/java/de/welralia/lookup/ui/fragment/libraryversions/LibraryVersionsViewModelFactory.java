/*
 * Passes the item, SDK cache, content manager and print-shop flag to the view model's constructor,
 * which the provider's default factory cannot supply.
 */
package de.welralia.lookup.ui.fragment.libraryversions;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import unnamed.ContentManager;
import unnamed.ReadingPosition;
import unnamed.SdkCache;

class LibraryVersionsViewModelFactory implements ViewModelProvider.Factory {
    private final ReadingPosition item;
    private final SdkCache catalog;
    private final ContentManager versionRepository;
    private boolean printShopOnly;

    LibraryVersionsViewModelFactory(final ReadingPosition item, final SdkCache catalog,
            final ContentManager versionRepository, final boolean printShopOnly) {
        this.item = item;
        this.catalog = catalog;
        this.versionRepository = versionRepository;
        this.printShopOnly = printShopOnly;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull final Class<T> modelClass) {
        // Only LibraryVersionsViewModel or one of its supertypes is served, so the unchecked cast
        // holds; any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(LibraryVersionsViewModel.class)) {
            return (T) new LibraryVersionsViewModel(item, catalog, versionRepository,
                    printShopOnly);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}

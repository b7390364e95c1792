/*
 * Builds ExportViewModel with the API, version id and localization handed to this factory, which
 * the default provider cannot do because the model has no no-argument constructor.
 */
package de.welralia.lookup.ui.fragment.annotationsexport;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cyvotra.mylbw.api.impl.dto.Localization;

import unnamed.ReaderService;

class ExportViewModelFactory implements ViewModelProvider.Factory {

    private final ReaderService api;
    private final long versionId;
    private final Localization localization;

    public ExportViewModelFactory(ReaderService api, long versionId, Localization localization) {
        this.api = api;
        this.versionId = versionId;
        this.localization = localization;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Accepts ExportViewModel or any of its supertypes; any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(ExportViewModel.class)) {
            //noinspection unchecked
            return (T) new ExportViewModel(api, versionId, localization);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }

}

/*
 * Passes the page id and page number to PageShareViewModel's constructor when the provider needs a
 * new one; any unrelated model class throws IllegalArgumentException.
 */
package de.welralia.lookup.ui.fragment.pageshare;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

class PageShareViewModelFactory implements ViewModelProvider.Factory {
    private final long pageId;
    private final int pageNumber;

    PageShareViewModelFactory(final long pageId, final int pageNumber) {
        this.pageId = pageId;
        this.pageNumber = pageNumber;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull final Class<T> modelClass) {
        if (modelClass.isAssignableFrom(PageShareViewModel.class)) {
            return (T) new PageShareViewModel(pageId, pageNumber);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}

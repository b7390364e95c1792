/*
 * Holds the sorted version list for one library item, reduced to print-shop entries when asked,
 * and keeps it current by listening to the content manager from construction until onCleared. The
 * document is fetched once in the constructor and supplies the title and type. The list stays
 * empty while the content manager has not loaded.
 */
package de.welralia.lookup.ui.fragment.libraryversions;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ContentManager;
import unnamed.ReadingPosition;
import unnamed.SdkCache;

class LibraryVersionsViewModel extends ViewModel {
    private final Handler handler;
    private final MutableLiveData<List<Version>> versions = new MutableLiveData<>(Collections.emptyList());
    private final ContentManager versionRepository;
    private final ReadingPosition item;

    private boolean printShopOnly;
    private Document document;

    /**
     * A content reload always refreshes the list; a document change refreshes it only for this
     * item's document, and only when it names no version or one in the item's history.
     */
    private ContentManager.Listener repositoryListener = new ContentManager.SimpleListener() {
        @Override
        public void onContentReloaded() {
            refreshVersions();
        }

        @Override
        public void onDocumentChanged(final Document document, @Nullable final Version version) {
            if (item.getPosition() == document.getDocumentId()
                    && (version == null
                    || item.getHistory().contains(version.getVersionId()))) {
                refreshVersions();
            }
        }
    };

    LibraryVersionsViewModel(final ReadingPosition item, final SdkCache catalog, final ContentManager
            versionRepository, final boolean printShopOnly) {
        this.handler = new Handler(Looper.getMainLooper());
        this.item = item;
        this.versionRepository = versionRepository;
        this.document = catalog.getDocument(item.getPosition());
        this.printShopOnly = printShopOnly;
        registerListener();
        refreshVersions();
    }

    /**
     * Either branch returns a new list, so the sort in refreshVersions never reorders the list the
     * content manager returned.
     */
    private List<Version> filterVersions(final List<Version> versions) {
        if (printShopOnly) {
            final List<Version> printshopEntries = new ArrayList<>();
            for (final Version version : versions) {
                if (version.isPrintShop()) {
                    printshopEntries.add(version);
                }
            }
            return printshopEntries;
        } else {
            return new ArrayList<>(versions);
        }
    }

    private void registerListener() {
        versionRepository.addListener(repositoryListener);
    }

    private void unregisterListener() {
        versionRepository.removeListener(repositoryListener);
    }

    private void refreshVersions() {
        if (versionRepository.isLoaded()) {
            final List<Version> versions = filterVersions(versionRepository.getVersions(item));
            Collections.sort(versions, versionOrder);
            // postValue lets a refresh start from any thread, including listener callbacks, and
            // the observer still receives the value on the main thread.
            this.versions.postValue(versions);
        } else {
            this.versions.postValue(Collections.emptyList());
        }
    }

    // newest version id first
    private Comparator<Version> versionOrder =
            (v1, v2) -> (int) (v2.getVersionId() - v1.getVersionId());

    @Override
    protected void onCleared() {
        // The listener was added in the constructor, so without this the content manager would
        // keep a reference to this view model after the fragment is gone.
        unregisterListener();
    }

    String getTitle() {
        return document.getTitle();
    }

    int getDocumentType() {
        return document.getDocumentType();
    }

    LiveData<List<Version>> getVersions() {
        return versions;
    }
}

/*
 * Lists the versions of one library item in a dialog and routes taps either to the app-wide SDK
 * cache and content manager or to the hosting context. onCreate builds the view model and the
 * adapter from the arguments, and onViewCreated then fills the header and binds the list. The
 * version list reaches the adapter through LiveData observed for the view's lifetime.
 */
package de.welralia.lookup.ui.fragment.libraryversions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.fragment.base.BaseDialogFragment;

import java.util.Objects;

import unnamed.ReadingPosition;
import unnamed.VersionAdapter;

public class LibraryVersionsFragment extends BaseDialogFragment {

    private static final String EXTRA_LIBRARY_ITEM = "EXTRA_LIBRARY_ITEM";
    private static final String EXTRA_PRINTSHOP_ONLY = "EXTRA_PRINTSHOP_ONLY";
    private VersionAdapter adapter;;
    /**
     * Clears the adapter's selection when the user starts dragging the list or it settles after a
     * fling; the idle state leaves the selection alone.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                reloadAdapter();
            }
        }
    };
    /**
     * Holds the attached context cast to the callback interface; it is null when the host does not
     * implement the interface or after onDetach, and both uses check for that.
     */
    private VersionActionListener listener;
    private LibraryVersionsViewModel viewModel;
    private VersionAdapter.VersionActionListener actionListener = new VersionAdapter.VersionActionListener() {

        @Override
        public void onVersionImageClick(final Version version) {
            // Only a version that is both owned and downloaded opens, and it is put on the desk
            // before the reader starts; any other version ignores the tap.
            if (version.isOwner() && version.isDownloaded()) {
                App.getSdkCache().addToDesk(version.getVersionId());
                ReaderActivity.start(version.getVersionId(), requireContext());
            }
        }

        @Override
        public void onVersionLabelClick(final Version version) {
            final long versionId = version.getVersionId();
            if (listener != null) {
                listener.onVersionSelected(versionId);
            }

        }

        @Override
        public void onVersionInfoClick(final Version version) {
            final long versionId = version.getVersionId();
            // Forwarded only for print-shop versions and only while a host listener is attached.
            if (version.isPrintShop() & listener != null) {
                listener.onPrintShopSelected(versionId);
            }
        }

        @Override
        public void onVersionSecondaryLabelClick(final Version version) {
            // Starts the download, reports the change to the content manager, then closes the
            // dialog; the other cache actions leave it open.
            final long versionId = version.getVersionId();
            App.getSdkCache().startDownload(versionId);
            App.getContentManager().onVersionChanged(versionId);
            dismiss();
        }

        @Override
        public void onVersionAction(final Version version) {
            final long versionId = version.getVersionId();
            App.getSdkCache().removeFromDesk(versionId);
            App.getSdkCache().removeDownload(versionId);
            App.getContentManager().onVersionChanged(versionId);
        }

        @Override
        public void onVersionSelect(final Version version) {
            // Toggles desk membership: a version already on the desk is removed, and any other
            // version is added.
            if (version.isOnDesk()) {
                App.getSdkCache().removeFromDesk(version.getVersionId());
            } else {
                App.getSdkCache().addToDesk(version.getVersionId());
            }
        }
    };

    private void reloadAdapter() {
        adapter.clearSelection();
    }

    public static LibraryVersionsFragment newInstance(final ReadingPosition item) {
        return createFragment(item, false);
    }

    /**
     * Both public factories store the item and flag in the arguments, so a fragment the framework
     * recreates rebuilds the same list; newPrintShopInstance sets the flag to true.
     */
    private static LibraryVersionsFragment createFragment(final ReadingPosition item, final boolean printShopOnly) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_LIBRARY_ITEM, item);
        arguments.putBoolean(EXTRA_PRINTSHOP_ONLY, printShopOnly);
        final LibraryVersionsFragment fragment = new LibraryVersionsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static LibraryVersionsFragment newPrintShopInstance(final ReadingPosition item) {
        return createFragment(item, true);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library_versions, container, false);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement VersionActionListener throws here; the exception is
            // printed and the listener stays null, so label and info taps then do nothing.
            listener = (VersionActionListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView classTxt = view.findViewById(R.id.class_txt);
        // viewModel is set in onCreate(), which runs before this view callback, so it is not null here.
        final int documentType = viewModel.getDocumentType();
        int classText;
        // Maps document type 1 to the streaming-book string and 3 to the study-guide string; every
        // other value gets the generic version string.
        switch (documentType) {
            case 1:
                classText = R.string.class_streaming_book;
                break;
            case 3:
                classText = R.string.class_study_guide;
                break;
            default:
                classText = R.string.class_version;
                break;
        }
        classTxt.setText(classText);

        final View omLink = view.findViewById(R.id.om_link);
        final TextView titleLbl = view.findViewById(R.id.title_txt);
        // Each view is used only if the layout has it, and the link only closes the dialog.
        if (null != omLink) {
            omLink.setOnClickListener(v -> {
                dismiss();
            });
        }
        if (null != titleLbl) {
            titleLbl.setText(viewModel.getTitle());
        }

        final RecyclerView localizationsList = view.findViewById(R.id.list_localizations);
        final LinearLayoutManager layoutMgr = new LinearLayoutManager(getContext());
        localizationsList.setHasFixedSize(true);
        localizationsList.setLayoutManager(layoutMgr);
        localizationsList.addItemDecoration(new DividerItemDecoration(view.getContext(), layoutMgr.getOrientation()));
        localizationsList.setAdapter(adapter);
        localizationsList.addOnScrollListener(scrollListener);

        // The view's lifecycle removes the observer when the view is destroyed, and a new view
        // gets the latest list at once, together with the title.
        viewModel.getVersions().observe(getViewLifecycleOwner(), versions -> adapter.setEdition(viewModel.getTitle(), versions));
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = requireArguments();
        // The item is required, so a fragment built without the factory methods fails here, while
        // a missing flag defaults to false.
        final ReadingPosition item = Objects.requireNonNull(arguments.getParcelable(EXTRA_LIBRARY_ITEM));
        final boolean printShopOnly = arguments.getBoolean(EXTRA_PRINTSHOP_ONLY, false);

        // The provider keeps one view model per fragment across configuration changes, so the
        // factory builds it only when none exists yet.
        viewModel =
                ViewModelProviders.of(
                this,
                new LibraryVersionsViewModelFactory(
                        item, App.getSdkCache(), App.getContentManager(), printShopOnly))
                        .get(LibraryVersionsViewModel.class);
        adapter = new VersionAdapter(requireContext(), actionListener, printShopOnly, printShopOnly);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host here stops callbacks from reaching an activity that is no longer
        // attached.
        listener = null;
    }

    public interface VersionActionListener {
        void onVersionSelected(long versionId);

        void onPrintShopSelected(long versionId);
    }

}

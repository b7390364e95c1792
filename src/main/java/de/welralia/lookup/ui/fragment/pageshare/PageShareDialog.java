/*
 * Requests a share link for one page of a version, shows the link as a QR code, and offers two
 * ways to share it. The static method a packs the version id and page number into the arguments
 * and shows the dialog. onCreate builds the view model from them, onViewCreated binds the views
 * and observes the state, and onStart starts the request once. Each state either reports an error
 * in a separate dialog and closes this one, or sets the progress view, preview and buttons to
 * match.
 */
package de.welralia.lookup.ui.fragment.pageshare;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import java.util.Objects;

import unnamed.ApiException;
import unnamed.DialogBuilder;
import unnamed.DialogHelper;
import unnamed.ImageData;
import unnamed.ShareHelper;

public class PageShareDialog extends DialogFragment implements View.OnClickListener {

    private static final String ARG_PAGE_DATA = "ARG_PAGE_DATA";

    private PageData2 pageData;
    private PageShareViewModel viewModel;
    private ImageView previewImage;
    private View openInAppButton;
    private View shareGroupButton;
    private View progressView;

    /**
     * The current text is the link only after a result has arrived, and the buttons that call this
     * are visible only then.
     */
    private String getShareText() {
        return viewModel.getCurrentState().text;
    }

    /**
     * The page data travels as a Parcelable argument, so a dialog the framework recreates still
     * knows its page.
     */
    public static void a(long itemId, int pageNumber, androidx.fragment.app.FragmentManager fragmentManager) {
        final PageData2 pageData = new PageData2(itemId, pageNumber);
        final Bundle args = new Bundle();
        args.putParcelable(ARG_PAGE_DATA, pageData);
        final PageShareDialog shareDialog = new PageShareDialog();
        shareDialog.setArguments(args);
        shareDialog.show(fragmentManager, "PageShareDialog");
    }

    private void showPreview(final @Nullable String link) {
        int visibility;
        // A null link means no result yet: the preview is cleared and both share buttons are
        // hidden. The preview is the link as a QR code.
        if (null != link) {
            final Bitmap sharePreview = ImageData.qrCode(link).toBitmap();
            previewImage.setImageBitmap(sharePreview);
            visibility = View.VISIBLE;
        } else {
            previewImage.setImageDrawable(null);
            visibility = View.GONE;
        }
        openInAppButton.setVisibility(visibility);
        shareGroupButton.setVisibility(visibility);
    }

    private void setProgressVisible(final boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_share, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        previewImage = view.findViewById(R.id.share_preview);
        progressView = view.findViewById(R.id.progress_view);
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        openInAppButton = view.findViewById(R.id.add_btn);
        openInAppButton.setOnClickListener(this);
        shareGroupButton = view.findViewById(R.id.group_btn);
        shareGroupButton.setOnClickListener(this);
        viewModel.getState()
                .observe(
                        getViewLifecycleOwner(),
                        state -> {
                            // An error is shown in a separate dialog created for the activity, and
                            // this dialog closes straight after; otherwise progress and preview
                            // follow the state.
                            final ApiException shareError = state.error;
                            if (null != shareError) {
                                shareError.printStackTrace();
                                final DialogBuilder dialog = DialogHelper.createDialog(requireActivity(),
                                        shareError, -1
                                );
                                dialog.setNegativeButton(R.string.ok, R.drawable.ic_dialog_yes, null);
                                dialog.getDialog().show();
                                dismiss();
                            } else {
                                setProgressVisible(state.inProgress);
                                showPreview(state.text);
                            }
                        });
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BookmarkDialogTheme);

        // Both the arguments and the page data are required, so building the dialog other than
        // through a fails here.
        final Bundle arguments = Objects.requireNonNull(getArguments());
        pageData = Objects.requireNonNull(arguments.getParcelable(ARG_PAGE_DATA));
        viewModel =
                ViewModelProviders.of(this, new PageShareViewModelFactory(pageData.pageId, pageData.pageNumber)).get(
                        PageShareViewModel.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the idle state starts a request, so a view model kept across a configuration
        // change, or one already holding a link or error, is not asked again.
        if (Objects.requireNonNull(viewModel.getState().getValue()).isIdle()) {
            viewModel.startSharing();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Looks up the document of this version for its title and fills the title and link
            // into a string resource before the chooser opens.
            case R.id.add_btn:
                final com.cyvotra.mylbw.model.Document document =
                        App.getSdkCache().getDocumentForVersion(pageData.getPageId());
                final String shareText =
                        getString(
                                R.string.page_share_text,
                                document.getTitle(),
                                getShareText());
                ShareHelper.share(requireActivity(), shareText, R.string.page_share_chooser_title);
                break;
            case R.id.group_btn:
                // This path shares only the link, with a separate subject string and no document
                // lookup.
                final String subject = getString(R.string.page_share_subject);
                final String text = getShareText();
                ShareHelper.shareText(requireContext(), "shared group", text, subject);
                break;
            case R.id.close_btn:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Parcelable holder for the version id and the page number as the caller passed it; the parcel
     * constructor must read long then int, in the order writeToParcel writes them.
     */
    private static final class PageData2 implements Parcelable {

        public static final Creator<PageData2> CREATOR = new Creator<PageData2>() {
            @Override
            public PageData2 createFromParcel(final Parcel source) {
                return new PageData2(source);
            }

            @Override
            public PageData2[] newArray(final int size) {
                return new PageData2[size];
            }
        };
        private long pageId;
        private int pageNumber;

        PageData2(final long pageId, final int pageNumber) {
            this.pageId = pageId;
            this.pageNumber = pageNumber;
        }

        PageData2(final Parcel source) {
            pageId = source.readLong();
            pageNumber = source.readInt();
        }

        public long getPageId() {
            return pageId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeLong(pageId);
            dest.writeInt(pageNumber);
        }
    }
}

/*
 * Lists the bookmarks of the open version in sorted order, each row with its page number, update
 * date and first note text, and lets the user open or delete one. The hosting activity must act as
 * both PageNavigator and VersionPageAccess; onAttach takes both from it, and onViewCreated builds
 * the adapter around the access object. Data arrives only through updateBookmarks, which replaces
 * the adapter's list. Tapping a row opens the page when it is accessible and otherwise shows a
 * purchase prompt. The delete button asks for confirmation before removing the bookmark from the
 * store and from the list.
 */
package de.welralia.lookup.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.administration.VersionPageAccess;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.AnnotationItem2;
import unnamed.AnnotationStore;
import unnamed.DialogBuilder;
import unnamed.PageNavigator;
import unnamed.PurchaseDialogs;
import unnamed.ViewFinder;

public class BookmarksFragment extends Fragment implements AdapterView.OnItemClickListener {
    private PageNavigator pageNavigator;
    private VersionPageAccess host;

    private BookmarkAdapter adapter;

    /**
     * setItems keeps the caller's list rather than a copy, so the in-place sort and later removals
     * also change that list.
     */
    private class BookmarkAdapter extends BaseAdapter {
        private VersionPageAccess host;
        private List<AnnotationItem2> bookmarks = new ArrayList<>();
        /**
         * Built from a string resource, so the fragment must be attached when the adapter is
         * constructed. Locale.US keeps formatting independent of the device locale.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat(BookmarksFragment.this.getString(R.string.bookmark_date_format), Locale.US);

        BookmarkAdapter(VersionPageAccess versionInteractor) {
            this.host = versionInteractor;
        }

        void setItems(List<AnnotationItem2> items) {
            this.bookmarks = items;
            Collections.sort(this.bookmarks);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.bookmarks.size();
        }

        @Override
        public Object getItem(int position) {
            return this.bookmarks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift after a deletion.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AnnotationItem2 item = (AnnotationItem2) this.getItem(position);
            Context c = parent.getContext();

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(c);
                // Rows are recycled. A fresh row is inflated only when no convertView is supplied,
                // and its child views are then looked up by id through ViewFinder.
                convertView = inflater.inflate(R.layout.item_bookmark, parent, false);
            }

            TextView dateView = ViewFinder.findCachedView(convertView, R.id.note_date);
            TextView pageView = ViewFinder.findCachedView(convertView, R.id.page_number);
            TextView textView = ViewFinder.findCachedView(convertView, R.id.note_text);
            View deleteButton = ViewFinder.findCachedView(convertView, R.id.delete_button);

            // Pages are stored zero-based and shown one-based; for example, start page 4 appears
            // as page 5.
            int pageNumber = item.getPlace().getStartPage();

            pageView.setText(c.getString(R.string.bookmark_page, pageNumber + 1));
            dateView.setText(this.dateFormat.format(item.getAnnotation().getUpdateTime()));

            // For a page the user cannot open, the note is replaced by a not-available message.
            if (!this.host.isPageAccessible(pageNumber)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.bookmark_page_not_available);
            } else {
                List<AnnotationItem2.AnnotationEntry> contents = item.getContents();
                // Without content the text line is hidden; otherwise only the first entry's note
                // is shown.
                if (contents.isEmpty()) {
                    textView.setVisibility(View.GONE);
                } else {
                    AnnotationItem2.AnnotationEntry entry = contents.get(0);
                    String note = entry.getContent().getNote();

                    textView.setText(note);
                    textView.setVisibility(View.VISIBLE);
                }
            }
            // The listener is set again on every bind so it captures the item now shown in this
            // row, not the one a recycled view showed before.
            deleteButton.setOnClickListener(v -> {
                DialogBuilder builder = new DialogBuilder(BookmarksFragment.this.requireContext());
                builder.setTitleRes(R.string.confirm_title);
                builder.setMessageRes(R.string.bookmark_delete_message);
                builder.setPositiveButton(R.string.yes, R.drawable.ic_dialog_yes, view -> {
                    // On confirmation the bookmark is deleted from the store by version id and
                    // place, then removed from the list and the list is refreshed. Choosing no
                    // does nothing.
                    AnnotationStore.deleteBookmark(this.host.getVersion().getVersionId(), item.getPlace());
                    bookmarks.remove(item);
                    this.notifyDataSetChanged();
                });
                builder.setNegativeButton(R.string.no, R.drawable.ic_dialog_no, null);
                builder.create().show();
            });

            return convertView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bookmarks, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the host does not implement PageNavigator, the second cast is not attempted and
            // both fields stay null. The ClassCastException is only printed.
            this.pageNavigator = (PageNavigator) context;
            this.host = (VersionPageAccess) context;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView bookmarksView = view.findViewById(R.id.bookmarks_list);

        this.adapter = new BookmarkAdapter(this.host);
        bookmarksView.setAdapter(this.adapter);
        bookmarksView.setOnItemClickListener(this);
    }

    /**
     * Must be called after the view is created, since the adapter is made in onViewCreated(View, Bundle).
     */
    public void updateBookmarks(List<AnnotationItem2> bookmarks) {
        this.adapter.setItems(bookmarks);
    }

    @Override
    public void onDetach() {
        this.pageNavigator = null;

        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored once onDetach has cleared pageNavigator.
        if (this.pageNavigator != null) {
            AnnotationItem2 bookmark = (AnnotationItem2) parent.getItemAtPosition(position);
            int pageNumber = bookmark.getPlace().getStartPage();
            Version v = this.host.getVersion();

            // Accessible pages open directly. Otherwise shop versions get a purchase prompt for
            // their version id, and other versions get the general purchase prompt.
            if (this.host.isPageAccessible(pageNumber)) {
                this.pageNavigator.goToPage(pageNumber);
            } else if (v.isShop()) {
                PurchaseDialogs.showPurchasePromptForId(requireActivity(), v.getVersionId());
            } else {
                PurchaseDialogs.showPurchasePrompt(requireActivity());
            }
        }
    }

}

/*
 * Shows the open document's table of contents in a list and reports the chosen entry to the host
 * activity before closing. The host supplies both the selection listener and the document through
 * onAttach. The adapter is created in onActivityCreated, after the list view exists, and is filled
 * by loadContents. On detach, the adapter's visible indices are stored in the fragment's own
 * arguments together with the version and document ids. A later attach of the same instance
 * restores those indices only when the same document version is still open.
 */
package de.welralia.lookup.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvotra.mylbw.model.Version;
import com.cyvotra.mylbw.model.docinfo.JsonTOCElement;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseDialogFragment;

import unnamed.TocListAdapter;
import unnamed.VersionedItem;

public class ContentsFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String STATE_OPEN_ITEMS = "STATE_VISIBLE_ITEMS";
    private static final String STATE_VERSION_ID = "STATE_VERSION_ID";
    private static final String STATE_DOCUMENT_ID = "STATE_DOCUMENT_ID";

    private TocSelectionListener listener;
    private VersionedItem documentProvider;

    private TocListAdapter adapter;
    private ListView listView;

    public interface TocSelectionListener {
        void onTocElementSelected(JsonTOCElement tocElement);
    }

    /**
     * An empty arguments bundle is set up front because onDetach writes state into it and loadContents
     * reads from it.
     */
    public ContentsFragment() {
        this.setArguments(new Bundle());
    }

    protected void loadContents() {
        // Without a document provider nothing is loaded and the list stays empty.
        if (this.documentProvider != null) {
            this.adapter.setElements(this.documentProvider.getVersionInfo().getTocElements());
            int[] openItems = this.getArguments().getIntArray(STATE_OPEN_ITEMS);
            // getLong yields 0 for keys never written. On a first load openItems is also null, so
            // nothing is restored.
            long versionId = this.getArguments().getLong(STATE_VERSION_ID);
            long documentId = this.getArguments().getLong(STATE_DOCUMENT_ID);
            Version v = this.documentProvider.getVersion();

            // restore the saved items only for the same document version
            if (openItems != null && versionId == v.getVersionId() && documentId == v.getDocumentId()) {
                this.adapter.setVisibleIndices(openItems);
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contents, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (TocSelectionListener) context;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
        try {
            this.documentProvider = (VersionedItem) context;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View doneButton = view.findViewById(R.id.done_button);

        this.listView = view.findViewById(R.id.list);
        this.listView.setOnItemClickListener(this);

        if (doneButton != null) {
            doneButton.setOnClickListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onViewCreated has already run at this point, so listView exists to receive the adapter.
        this.adapter = new TocListAdapter(this.requireContext());
        this.loadContents();
        this.listView.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Requires adapter and documentProvider to be set. These values are what loadContents
        // compares against on the next attach.
        this.getArguments().putIntArray(STATE_OPEN_ITEMS, this.adapter.getVisibleIndices());
        long versionId = this.documentProvider.getVersion().getVersionId();
        long documentId = this.documentProvider.getVersion().getDocumentId();
        this.getArguments().putLong(STATE_VERSION_ID, versionId);
        this.getArguments().putLong(STATE_DOCUMENT_ID, documentId);

        this.listener = null;
        this.documentProvider = null;
    }

    @Override
    public void onClick(View v) {
        // The done button is optional in the layout; onViewCreated wires it only when it exists.
        switch (v.getId()) {
            case R.id.done_button:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TocListAdapter.TocEntry element = (TocListAdapter.TocEntry) this.adapter.getItem(position);
        JsonTOCElement tocElement = element.getElement();

        // The dialog closes after a selection even when no listener is attached.
        if (this.listener != null) {
            this.listener.onTocElementSelected(tocElement);
        }
        this.dismiss();
    }
}

/*
 * Shows a search dialog where the user types a query, picks a scope, can switch to expression mode
 * with operator buttons, and then sees a progress, error, result or history view. Queries go to
 * the host's getState2() controller through applyQuery. Between onResume and onPause a listener on
 * App.getSdkReport() calls updateState on the UI thread whenever the session opens, closes,
 * updates or fails. applyState then switches the views to match that state, and after a RUN or
 * SUCCESS pass it calls restoreQuery to refill the toggle, text and scope from the controller's
 * stored query. The host comes from the attaching context in onAttach and is cleared in
 * onDestroyView, so several paths check it for null first.
 */
package de.welralia.lookup.ui.fragment.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvotra.mylbw.model.SearchQuery;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.LocalHtmlActivity;
import de.welralia.lookup.ui.fragment.PDFFragment;
import de.welralia.lookup.ui.fragment.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.DeviceUtils;
import unnamed.DialogBuilder;
import unnamed.DialogHelper;
import unnamed.ResultKeyFactory;
import unnamed.SearchController;
import unnamed.SearchHistoryAdapter;
import unnamed.SearchResult;
import unnamed.SearchResultAdapter;
import unnamed.SearchScopeAdapter;
import unnamed.SearchSession;
import unnamed.SearchState;
import unnamed.StringUtils;
import unnamed.VersionChooser;

public class SearchFragment extends BaseDialogFragment {
    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Set in onAttach only when the context implements ReaderStateProvider; while it is null,
     * applyQuery, restoreQuery, result taps and the SUCCESS branch do nothing.
     */
    private PDFFragment.ReaderStateProvider host = null;
    private EditText queryInput;
    private ProgressBar progressBar;
    private Spinner scopeSpinner;
    private SearchScopeAdapter scopeAdapter;
    private TextView errorText;
    private ToggleButton expressionToggle;
    private View errorPanel;
    private ListView resultList;
    private View resultsContainer;
    private View operatorPanel;
    private SearchResultAdapter resultAdapter;
    private View noResultsView;
    private ListView historyList;
    /**
     * Read from the arguments only on a fresh creation. onResume submits it once and then clears
     * it, so later resumes don't repeat it, and onActivityCreated skips requesting focus while it
     * is set.
     */
    private String startQuery;

    /**
     * Runs the search on the keyboard's search action; returning false leaves the editor's default
     * handling of the action in place.
     */
    private TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            submitQuery();
        }
        return false;
    };

    private View.OnClickListener openHelpListener = view -> LocalHtmlActivity.start(getContext(), 0);

    /**
     * Inserts the pressed operator at the caret, replacing any selection, then puts the caret
     * after it. Example: with "foo bar", caret at 3 and AND pressed, preText is "foo" and postText
     * is " bar", so the text becomes "foo &&  bar" and the caret goes to 7.
     */
    private View.OnClickListener operatorClickListener = view -> {
        int start = queryInput.getSelectionStart();
        int end = queryInput.getSelectionEnd();
        String source = queryInput.getText().toString();
        String preText = source.substring(0, start);
        String postText = source.substring(end);
        String selection = source.substring(start, end);

        StringBuilder strBuilder = new StringBuilder();
        String operator;

        switch (view.getId()) {
            case R.id.button_operator_concat_and:
                strBuilder.append(preText);
                operator = " && ";
                break;
            // Phrase quoting and grouping work on the selection when there is one, and on the
            // whole text otherwise.
            case R.id.button_operator_concat_block:
                if (TextUtils.isEmpty(selection)) {
                    // Without a selection the whole query gets quoted
                    strBuilder.append("\"").append(preText).append(postText).append("\"");
                    queryInput.setText(strBuilder.toString());
                    queryInput.setSelection(strBuilder.length());
                    return;
                }
                // The selected text is wrapped in quotes and padded by a space on each side, and
                // the caret goes after the closing quote. Example: selecting "bc" in "a bc d"
                // gives "a  \"bc\"  d".
                strBuilder.append(preText).append(" \"").append(selection);
                operator = "\" ";
                break;
            case R.id.button_operator_wildcard_multi:
                strBuilder.append(preText);
                operator = "~";
                break;
            case R.id.button_operator_group:
                if (TextUtils.isEmpty(selection)) {
                    // Without a selection the whole query gets grouped
                    strBuilder.append("(").append(preText).append(postText).append(")");
                    queryInput.setText(strBuilder.toString());
                    queryInput.setSelection(strBuilder.length());
                    return;
                }
                // Same wrapping as the quote case, using parentheses, so the selected words become
                // one group.
                strBuilder.append(preText).append(" (").append(selection);
                operator = ") ";
                break;
            case R.id.button_operator_wildcard_single:
                strBuilder.append(preText);
                operator = "*";
                break;
            case R.id.button_operator_required:
                strBuilder.append(preText);
                operator = "+";
                break;
            case R.id.button_operator_prohibited:
                strBuilder.append(preText);
                operator = "!";
                break;
            case R.id.button_operator_concat_or:
                strBuilder.append(preText);
                operator = " || ";
                break;
            case R.id.button_operator_boost:
                strBuilder.append(preText);
                operator = "^";
                break;
            case R.id.button_operator_optional:
                strBuilder.append(preText);
                operator = "?";
                break;
            default:
                queryInput.setText(strBuilder.toString());
                queryInput.setSelection(start);
                return;
        }

        // The caret position is taken before postText is appended, so it lands just after the
        // inserted operator or the closing quote or parenthesis.
        strBuilder.append(operator);
        int pos = strBuilder.length();
        strBuilder.append(postText);
        queryInput.setText(strBuilder.toString());
        queryInput.setSelection(pos);
    };

    /**
     * Opens the query in an external app through the web_search_url template. Uri.encode escapes
     * spaces and reserved characters so the text survives as a URL parameter. An empty input
     * launches nothing.
     */
    private View.OnClickListener webSearchClickListener = view -> {
        if (TextUtils.isEmpty(queryInput.getText().toString())) {
            return;
        }

        String searchUrl = getString(R.string.web_search_url, Uri.encode(queryInput.getText().toString()));

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(searchUrl));
        startActivity(i);
    };

    /**
     * Same flow using the web_alt_search_url template; an empty query still launches nothing.
     */
    private View.OnClickListener altWebSearchClickListener = view -> {
        String query = queryInput.getText().toString();
        String searchUrl = getString(R.string.web_alt_search_url, Uri.encode(queryInput.getText().toString()));

        if (TextUtils.isEmpty(query)) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(searchUrl));
        startActivity(i);
    };

    /**
     * A tap asks VersionChooser to open the result's version at its page. Only inside that
     * callback is the result applied to the controller and the dialog dismissed, so the dialog
     * stays open until the document is opened.
     */
    private AdapterView.OnItemClickListener resultItemClickListener = (parent, view, position, id) -> {
        SearchResult result = (SearchResult) resultAdapter.getItem(position);

        if (host != null) {
            VersionChooser.openDocument(requireActivity(), ResultKeyFactory.of(result.getVersionId(), result.getPageNumber()),
                    (version, key) -> {
                        host.getState2().applyResult(result, false);
                        dismiss();
                    }, false);
        }
    };

    /**
     * Copies the history entry into the input and runs it through search, so the network check for
     * the library scope still applies. Unlike submitQuery, the text is not trimmed.
     */
    private AdapterView.OnItemClickListener historyItemClickListener = (parent, view, position, id) -> {
        SearchQuery item = (SearchQuery) historyList.getAdapter().getItem(position);
        queryInput.setText(item.getQueryString());

        search(item.getQueryString());
    };

    /**
     * A scope change reruns the current input with the new target at once. selectScope detaches
     * this listener during its own setSelection, so restoring a query does not start a search.
     */
    private AdapterView.OnItemSelectedListener scopeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            applyQuery(queryInput.getText().toString());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Keeps the operator buttons in step with the toggle and reruns the current text as an
     * EXPRESSION or SUBSTRING search.
     */
    private View.OnClickListener expressionToggleListener = view -> {
        if (expressionToggle.isChecked()) {
            operatorPanel.setVisibility(View.VISIBLE);
        } else {
            operatorPanel.setVisibility(View.GONE);
        }

        applyQuery(queryInput.getText().toString());
    };

    private View.OnClickListener closeListener = view -> dismiss();

    /**
     * Refills the inputs from the controller's last query so they show what produced the visible
     * results. Only EXPRESSION and SUBSTRING change the toggle; other types leave it as it is.
     * Without a host or a stored query nothing changes.
     */
    private void restoreQuery() {
        if (host == null) {
            return;
        }

        SearchQuery query = host.getState2().getSearchQuery();

        if (query == null) {
            return;
        }

        switch (query.getSearchType()) {
            case EXPRESSION:
                expressionToggle.setChecked(true);
                operatorPanel.setVisibility(View.VISIBLE);
                break;
            case SUBSTRING:
                expressionToggle.setChecked(false);
                operatorPanel.setVisibility(View.GONE);
                break;
        }

        queryInput.setText(query.getQueryString());
        selectScope(query.getTarget());
    }

    /**
     * Builds a new adapter from the deduplicated history on each call. The list and noResultsView
     * are shown only when at least one entry exists.
     */
    private void showHistory() {
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(getContext(), loadHistory());
        historyList.setAdapter(adapter);
        historyList.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        noResultsView.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the first entry for each query text and preserves order, comparing text only, so
     * entries that differ only in type or target collapse. Example: [a, b, a] becomes [a, b]. Each
     * entry is checked against all kept entries.
     */
    private List<SearchQuery> loadHistory() {
        List<SearchQuery> queries = App.getSdkReport().queries();
        List<SearchQuery> result = new ArrayList<>(queries.size());

        for (SearchQuery query : queries) {
            boolean dup = false;
            for (SearchQuery q : result) {
                if (q.getQueryString().equals(query.getQueryString())) {
                    dup = true;
                    break;
                }
            }
            if (!dup) {
                result.add(query);
            }
        }

        return result;
    }

    /**
     * True when the SDK cache holds at least one document; onCreateView uses it to choose which
     * scopes to disable.
     */
    private boolean hasLibraries() {
        return !App.getSdkCache().getDocuments().isEmpty();
    }

    /**
     * Trims surrounding whitespace before searching, and rewrites the field only when trimming
     * changed the text. Example: "  law " is shown and searched as "law".
     */
    private void submitQuery() {
        String value = queryInput.getText().toString();
        String trimmedValue = value.trim();

        if (!StringUtils.isSameText(value, trimmedValue)) queryInput.setText(trimmedValue);

        search(trimmedValue);
    }

    /**
     * Each session callback goes through refresh, which posts updateState with runOnUiThread, so
     * the views change on the UI thread whichever thread reports.
     */
    private SearchSession.Listener searchTaskListener = new SearchSession.Listener() {

        @Override
        public void onOpen(SearchState state) {
            refresh();
        }

        @Override
        public void onClose(SearchState state) {
            refresh();
        }

        @Override
        public void onUpdate(SearchState state) {
            refresh();
        }

        @Override
        public void onError(SearchState state) {
            refresh();
        }

        private void refresh() {
            getActivity().runOnUiThread(SearchFragment.this::updateState);
        }
    };

    /**
     * When the report has no current session, the state counts as CREATED: inputs are enabled and
     * the history is shown.
     */
    private void updateState() {
        SearchState state = App.getSdkReport().current();
        applyState(state != null ? state.getState() : SearchState.SearchTaskState.CREATED);
    }

    /**
     * Puts the version flag and the optional start query into the arguments, where they survive
     * recreation, and shows the dialog under TAG.
     */
    public static void showSearch(androidx.fragment.app.FragmentManager fm, boolean inVersion, String startQuery) {
        SearchFragment fragment = new SearchFragment();

        Bundle args = new Bundle();
        args.putBoolean(SearchFragment.ARG_IN_VERSION, inVersion);
        args.putString(SearchFragment.ARG_START_QUERY, startQuery);
        fragment.setArguments(args);
        fragment.show(fm, TAG);
    }

    /**
     * The listener is detached during the programmatic selection so it does not call applyQuery,
     * and is reattached afterwards.
     */
    private void selectScope(SearchQuery.Target target) {
        scopeSpinner.setOnItemSelectedListener(null);
        scopeSpinner.setSelection(scopeAdapter.positionOf(SearchScopeAdapter.SearchScope.fromTarget(target)));
        scopeSpinner.setOnItemSelectedListener(scopeSelectedListener);
    }

    /**
     * CREATED and ERROR return early, while RUN and SUCCESS fall through to restoreQuery. RUN
     * disables the toggle, input and spinner so the query can't be changed mid-run.
     */
    private void applyState(SearchState.SearchTaskState state) {
        switch (state) {
            case CREATED: {
                expressionToggle.setEnabled(true);
                resultList.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                queryInput.setEnabled(true);
                scopeSpinner.setEnabled(true);
                resultsContainer.setVisibility(View.GONE);
                errorPanel.setVisibility(View.GONE);
                showHistory();
                return;
            }
            case RUN: {
                expressionToggle.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                scopeSpinner.setEnabled(false);
                resultList.setVisibility(View.GONE);
                queryInput.setEnabled(false);
                resultsContainer.setVisibility(View.GONE);
                errorPanel.setVisibility(View.GONE);
                noResultsView.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                break;
            }
            case SUCCESS: {
                // Adds up the hit counts of all results. Example: two results with 3 and 4 hits
                // give 7, which goes to showResults as the total.
                int count = 0;

                if (host != null) {
                    SearchController controller = host.getState2();

                    for (SearchResult result : controller.getResults()) {
                        count += result.getResultsCount();
                    }

                    if (controller.getVersionSource() != null) {
                        // The highlighted chapter is the version code plus one, e.g. code 4
                        // highlights chapter 5.
                        int chapter = controller.getVersionSource().getVersionCode() + 1;
                        resultAdapter.setHighlightedChapter(chapter);
                    }

                    showResults(count);
                }
                break;
            }
            case ERROR:
                expressionToggle.setEnabled(true);
                resultList.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                queryInput.setEnabled(true);
                scopeSpinner.setEnabled(true);
                resultsContainer.setVisibility(View.GONE);
                errorPanel.setVisibility(View.VISIBLE);
                errorText.setText(R.string.search_error);
                noResultsView.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                return;
            // Any other state leaves the views as they are and skips restoreQuery.
            default:
                return;
        }
        restoreQuery();
    }

    /**
     * Called only from the SUCCESS branch after the host check. errorText serves as the summary
     * line: a zero count shows the no-results message, otherwise it reports the total hits and the
     * number of result entries, e.g. 7 hits in 2 entries.
     */
    private void showResults(int count) {
        SearchController controller = host.getState2();
        List<SearchResult> results = controller.getResults();

        expressionToggle.setEnabled(true);
        queryInput.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        scopeSpinner.setEnabled(true);
        errorPanel.setVisibility(View.VISIBLE);
        noResultsView.setVisibility(View.VISIBLE);
        historyList.setVisibility(View.GONE);
        noResultsView.setVisibility(View.GONE);

        if (count == 0) {
            errorText.setText(getString(R.string.search_no_results));
            resultList.setVisibility(View.GONE);
            resultsContainer.setVisibility(View.GONE);
        } else {
            errorText.setText(getString(R.string.search_results, count, results.size()));

            resultAdapter.setItems(results);
            // The target comes from the report's current query, which produced these results, not
            // from the spinner's present selection. current() is non-null here because SUCCESS is
            // derived from it.
            resultAdapter.setTarget(App.getSdkReport().current().getQuery().getTarget());

            if (controller.getVersionSource() != null) {
                resultAdapter.setSelectedId(controller.getVersionSource().getVersion().getVersionId());
            }

            resultAdapter.notifyDataSetChanged();
            resultList.setVisibility(View.VISIBLE);
            resultsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The library scope needs the network. Without it, a dialog with only an OK button appears and
     * nothing is searched.
     */
    private void search(String query) {
        SearchScopeAdapter.SearchScope scope = (SearchScopeAdapter.SearchScope) scopeSpinner.getSelectedItem();

        if (scope.target == SearchQuery.Target.LIBRARY && !App.isNetworkAvailable()) {
            DialogBuilder dialog = DialogHelper.createDialog(requireActivity(), "", R.string.search_library_no_network);
            
            dialog.setNeutralButton(
                R.string.dialog_button_ok,
                R.drawable.ic_cancel,
                null
            );

            dialog.getDialog().show();

            return;
        }

        // Focus is cleared after submitting because gaining focus clears the controller's search.
        // updateState then refreshes the views at once instead of waiting for a session callback.
        applyQuery(query);
        DeviceUtils.hideKeyboard(getActivity(), queryInput);
        queryInput.clearFocus();
        updateState();
    }

    /**
     * The search type follows the toggle and the target follows the selected spinner scope; with
     * no host this is a no-op.
     */
    private void applyQuery(String query) {
        if (host == null) return;

        host.getState2().search(query, expressionToggle.isChecked() ? SearchQuery.SearchType.EXPRESSION : SearchQuery.SearchType.SUBSTRING, ((SearchScopeAdapter.SearchScope) scopeSpinner.getSelectedItem()).target);
    }

    private static final String ARG_IN_VERSION = "ARG_IN_VERSION", ARG_START_QUERY = "ARG_START_QUERY";

    /**
     * On a fresh creation, the scope is preselected from the controller's target before the
     * selection listener is attached, so that initial selection doesn't start a search.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View layout = inflater.inflate(R.layout.fragment_search, container, false);

        View closeButton = layout.findViewById(R.id.close_button);
        if (closeButton != null) {
            closeButton.setOnClickListener(closeListener);
        }

        layout.findViewById(R.id.help_button).setOnClickListener(openHelpListener);

        expressionToggle = layout.findViewById(R.id.expression_toggle);
        expressionToggle.setOnClickListener(expressionToggleListener);

        queryInput = layout.findViewById(R.id.search_query);
        queryInput.setOnEditorActionListener(editorActionListener);

        // An ACTION_UP whose raw X falls within the width of the right compound drawable, measured
        // from the input's right edge, submits the query and consumes the event. Other touches
        // fall through to normal editing.
        queryInput.setOnTouchListener((v, event) -> {

            if(event.getAction() == MotionEvent.ACTION_UP) {
                // The drawable on the right of the EditText submits the query
                if(event.getRawX() >= (queryInput.getRight() - queryInput.getCompoundDrawables()[2].getBounds().width())) {
                    submitQuery();
                    return true;
                }
            }

            return false; // ignore others
        });

        // Focusing the input clears the controller's search and refreshes, so the views follow
        // whatever state the report then holds.
        queryInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                host.getState2().clearSearch();
                updateState();
            }
        });

        operatorPanel = layout.findViewById(R.id.search_panel_operators);
        operatorPanel.findViewById(R.id.button_operator_concat_block).setOnClickListener(operatorClickListener);
        operatorPanel.findViewById(R.id.button_operator_group).setOnClickListener(operatorClickListener);
        operatorPanel.findViewById(R.id.button_operator_optional).setOnClickListener(operatorClickListener);
        operatorPanel.findViewById(R.id.button_operator_prohibited).setOnClickListener(operatorClickListener);
        operatorPanel.findViewById(R.id.button_operator_wildcard_single).setOnClickListener(operatorClickListener);
        operatorPanel.findViewById(R.id.button_operator_wildcard_multi).setOnClickListener(operatorClickListener);
        operatorPanel.findViewById(R.id.button_operator_boost).setOnClickListener(operatorClickListener);
        operatorPanel.findViewById(R.id.button_operator_required).setOnClickListener(operatorClickListener);
        operatorPanel.findViewById(R.id.button_operator_concat_or).setOnClickListener(operatorClickListener);
        operatorPanel.findViewById(R.id.button_operator_concat_and).setOnClickListener(operatorClickListener);

        progressBar = layout.findViewById(R.id.progress_bar);
        scopeSpinner = layout.findViewById(R.id.scope_spinner);

        // Defaults to false when there are no arguments. The start query is read only when no
        // saved state exists, so a recreated dialog does not submit it again.
        boolean inVersion = false;
        Bundle args = getArguments();
        if (args != null) {
            inVersion = args.getBoolean(ARG_IN_VERSION, false);
            if (savedInstanceState == null)
                startQuery = args.getString(ARG_START_QUERY);
        }

        // In version mode, VERSION is offered as the first scope ahead of DESKTOP and LIBRARY.
        List<SearchScopeAdapter.SearchScope> scopes = inVersion ? Arrays.asList(SearchScopeAdapter.SearchScope.VERSION, SearchScopeAdapter.SearchScope.DESKTOP, SearchScopeAdapter.SearchScope.LIBRARY)
                : Arrays.asList(SearchScopeAdapter.SearchScope.DESKTOP, SearchScopeAdapter.SearchScope.LIBRARY);

        // Without any documents in the cache, DESKTOP is passed to the adapter as disabled.
        List<SearchScopeAdapter.SearchScope> disabled = hasLibraries() ? Collections.<SearchScopeAdapter.SearchScope>emptyList() : Collections.singletonList(SearchScopeAdapter.SearchScope.DESKTOP);

        scopeAdapter = new SearchScopeAdapter(requireActivity(), scopes, disabled);
        scopeSpinner.setAdapter(scopeAdapter);

        if (savedInstanceState == null) {
            SearchScopeAdapter.SearchScope checkedScope = SearchScopeAdapter.SearchScope.fromTarget(host.getState2().getSearchTarget());
            scopeSpinner.setSelection(scopeAdapter.positionOf(checkedScope));
        }

        scopeSpinner.setOnItemSelectedListener(scopeSelectedListener);

        errorPanel = layout.findViewById(R.id.error_panel);
        errorText = errorPanel.findViewById(R.id.error_text);

        resultList = layout.findViewById(R.id.result_list);
        resultList.setOnItemClickListener(resultItemClickListener);

        resultsContainer = layout.findViewById(R.id.progress_bottom);
        noResultsView = layout.findViewById(R.id.no_results_view);

        historyList = layout.findViewById(R.id.history_list);
        historyList.setOnItemClickListener(historyItemClickListener);

        layout.findViewById(R.id.web_search_button).setOnClickListener(webSearchClickListener);
        layout.findViewById(R.id.alt_web_search_button).setOnClickListener(altWebSearchClickListener);

        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A failed cast is only logged, and host stays null, which turns off controller access.
        try {
            host = (PDFFragment.ReaderStateProvider) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The footer is added before setAdapter, an order that older ListView versions require.
        View footer = new View(getContext());
        resultList.addFooterView(footer);

        resultAdapter = new SearchResultAdapter(getContext());
        resultList.setAdapter(resultAdapter);

        // Focus is requested only on a fresh open without a start query; the focus listener would
        // otherwise clear the search that the start query is about to run.
        if (savedInstanceState == null && startQuery == null) {
            queryInput.requestFocus();
        }
    }

    @Override
    public void onDestroyView() {
        // host is cleared before super so that callbacks arriving after view teardown skip
        // controller access.
        host = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the views with any state change made while paused before listening for further
        // updates.
        updateState();
        App.getSdkReport().addListener(searchTaskListener);
        if (startQuery != null) {
            applyQuery(startQuery);
            startQuery = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops updates to the views while the dialog is not in the foreground.
        App.getSdkReport().removeListener(searchTaskListener);
    }
}

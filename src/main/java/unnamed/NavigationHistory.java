/*
 * Keeps two stacks of places, each capped in size. record pushes onto the back stack and clears
 * the forward one. Each move pops one stack, pushes the current place onto the other and asks the
 * listener to show the popped place. The buttons are built once, in start, and their visibility
 * follows both stacks and the enabled flag. The stacks survive recreation as four parallel arrays
 * in a Bundle, newest first.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.ReaderActivity;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Back and forward history of the reader's jumps (contents, links, search, page lists, other
 * versions). Each entry is a version and a 1-based pager page. The reader records the place it
 * leaves; going back returns there and keeps the place left for going forward again. Two small
 * buttons over the page offer back and forward while there is somewhere to go.
 */
public class NavigationHistory {

    /**
     * Each stack is saved as two parallel arrays, one of versions and one of pages.
     */
    private static final String STATE_BACK_VERSIONS = "NAVIGATION_HISTORY_BACK_VERSIONS";
    private static final String STATE_BACK_PAGES = "NAVIGATION_HISTORY_BACK_PAGES";
    private static final String STATE_FORWARD_VERSIONS = "NAVIGATION_HISTORY_FORWARD_VERSIONS";
    private static final String STATE_FORWARD_PAGES = "NAVIGATION_HISTORY_FORWARD_PAGES";

    /** Entries beyond this number are dropped, oldest first. */
    private static final int MAX_ENTRIES = 50;

    private final ReaderActivity activity;
    private final Deque<Entry> backEntries = new ArrayDeque<>();
    private final Deque<Entry> forwardEntries = new ArrayDeque<>();

    /**
     * May stay null; moves then still shift the stacks, but nobody is told to show the target.
     */
    private NavigationListener listener;
    private boolean enabled = true;
    /**
     * Set by start and cleared by stop. The button handlers check it, so clicks while stopped do
     * nothing even though the buttons stay attached.
     */
    private boolean started;

    private View controls;
    private View backButton;
    private View forwardButton;

    public NavigationHistory(ReaderActivity activity) {
        this.activity = activity;
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    /** While disabled (an annotation is being edited) the buttons are hidden and do nothing. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateControls();
    }

    /** Records the place the reader leaves: a version and its 1-based pager page. */
    public void record(long versionId, int page) {
        Entry entry = new Entry(versionId, page);
        // peek gives null on an empty stack and equals(null) is false, so the first record always
        // goes in; recording the place already on top again is skipped.
        if (!entry.equals(backEntries.peek())) {
            push(backEntries, entry);
        }
        // A new jump starts a new branch, so the places that were reachable by going forward are
        // dropped.
        forwardEntries.clear();
        updateControls();
    }

    public void start() {
        started = true;
        // Controls are built on the first start only; the update then shows them if recorded or
        // restored entries exist.
        attachControls();
        updateControls();
    }

    public void stop() {
        started = false;
    }

    public void saveState(Bundle outState) {
        // ArrayDeque iterates from the head, where push adds, so each array holds the newest entry
        // at index 0.
        outState.putLongArray(STATE_BACK_VERSIONS, versionsOf(backEntries));
        outState.putIntArray(STATE_BACK_PAGES, pagesOf(backEntries));
        outState.putLongArray(STATE_FORWARD_VERSIONS, versionsOf(forwardEntries));
        outState.putIntArray(STATE_FORWARD_PAGES, pagesOf(forwardEntries));
    }

    public void restoreState(Bundle savedState) {
        restore(backEntries, savedState.getLongArray(STATE_BACK_VERSIONS), savedState.getIntArray(STATE_BACK_PAGES));
        restore(forwardEntries, savedState.getLongArray(STATE_FORWARD_VERSIONS), savedState.getIntArray(STATE_FORWARD_PAGES));
        updateControls();
    }

    /** Returns to the place recorded last; the place left is kept for going forward. */
    private boolean goBack() {
        return move(backEntries, forwardEntries);
    }

    /** Undoes the last goBack(). */
    private boolean goForward() {
        return move(forwardEntries, backEntries);
    }

    private boolean move(Deque<Entry> from, Deque<Entry> to) {
        if (!enabled || from.isEmpty()) {
            return false;
        }
        // Example: back holds B and the reader shows C. goBack pops B, pushes C onto forward and
        // asks the listener to show B. A later goForward pops C and pushes the place shown at that
        // moment.
        Entry target = from.pop();
        Entry current = currentEntry();
        // Without a loaded version or a pager the current place is unknown and is not kept, so
        // this move cannot be undone.
        if (current != null) {
            push(to, current);
        }
        updateControls();
        if (listener != null) {
            // Called after the stacks and buttons are updated, so the listener sees the new state.
            listener.onNavigated(target.versionId, target.page);
        }
        return true;
    }

    private Entry currentEntry() {
        if (activity.getVersion() == null) {
            return null;
        }
        ViewPager pager = activity.findViewById(R.id.view_pager);
        if (pager == null) {
            return null;
        }
        // ViewPager items are 0-based and entries 1-based: item 4 is stored as page 5.
        return new Entry(activity.getVersion().getVersionId(), pager.getCurrentItem() + 1);
    }

    private static void push(Deque<Entry> entries, Entry entry) {
        entries.push(entry);
        // With MAX_ENTRIES at 50, the 51st push drops the entry at the tail, which is the oldest.
        while (entries.size() > MAX_ENTRIES) {
            entries.removeLast();
        }
    }

    private void attachControls() {
        // Makes attaching idempotent across repeated start calls.
        if (controls != null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        // Without a ViewGroup content view no controls are built, and updateControls then does
        // nothing.
        if (!(content instanceof ViewGroup)) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        backButton = createButton(android.R.drawable.ic_media_previous, v -> {
            if (started) {
                goBack();
            }
        });
        forwardButton = createButton(android.R.drawable.ic_media_next, v -> {
            if (started) {
                goForward();
            }
        });
        layout.addView(backButton);
        layout.addView(forwardButton);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        // Kept clear of the page toolbar at the bottom.
        params.bottomMargin = Math.round(64 * density);
        // Margins are converted from dp with the screen density: at density 2.0, 8 dp gives 16 px
        // and the 64 dp bottom margin gives 128 px.
        params.leftMargin = Math.round(8 * density);
        ((ViewGroup) content).addView(layout, params);
        controls = layout;
    }

    private ImageButton createButton(int icon, View.OnClickListener clickListener) {
        ImageButton button = new ImageButton(activity);
        button.setImageResource(icon);
        button.setOnClickListener(clickListener);
        return button;
    }

    private void updateControls() {
        if (controls == null) {
            return;
        }
        // Each button shows only while its stack has entries; the bar as a whole also hides while
        // disabled.
        backButton.setVisibility(!backEntries.isEmpty() ? View.VISIBLE : View.GONE);
        forwardButton.setVisibility(!forwardEntries.isEmpty() ? View.VISIBLE : View.GONE);
        boolean any = !backEntries.isEmpty() || !forwardEntries.isEmpty();
        controls.setVisibility(enabled && any ? View.VISIBLE : View.GONE);
    }

    private static long[] versionsOf(Deque<Entry> entries) {
        long[] versions = new long[entries.size()];
        int i = 0;
        for (Entry entry : entries) {
            versions[i++] = entry.versionId;
        }
        return versions;
    }

    private static int[] pagesOf(Deque<Entry> entries) {
        int[] pages = new int[entries.size()];
        int i = 0;
        for (Entry entry : entries) {
            pages[i++] = entry.page;
        }
        return pages;
    }

    /** Arrays hold the entries newest first, as saved by versionsOf/pagesOf. */
    private static void restore(Deque<Entry> entries, long[] versions, int[] pages) {
        entries.clear();
        // Missing arrays leave the stack empty.
        if (versions == null || pages == null) {
            return;
        }
        // Stops at the shorter array, so entries beyond it are dropped; addLast keeps the saved
        // newest-first order.
        for (int i = 0; i < versions.length && i < pages.length; i++) {
            entries.addLast(new Entry(versions[i], pages[i]));
        }
    }

    /** Told to show the given version at the given 1-based pager page. */
    public interface NavigationListener {
        void onNavigated(long versionId, int globalPage);
    }

    private static final class Entry {
        final long versionId;
        final int page;

        Entry(long versionId, int page) {
            this.versionId = versionId;
            this.page = page;
        }

        @Override
        public boolean equals(Object o) {
            // record uses this to spot a repeat of the top entry; hashCode combines the same two
            // fields, so equal entries hash alike.
            if (!(o instanceof Entry)) {
                return false;
            }
            Entry other = (Entry) o;
            return versionId == other.versionId && page == other.page;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(versionId) * 31 + page;
        }
    }
}

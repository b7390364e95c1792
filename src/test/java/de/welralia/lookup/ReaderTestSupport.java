package de.welralia.lookup;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.cyvotra.mylbw.model.Version;
import com.cyvotra.mylbw.model.docinfo.Box;
import com.cyvotra.mylbw.model.docinfo.Word;

import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.fragment.ContentsFragment;
import de.welralia.lookup.ui.fragment.PDFFragment;
import de.welralia.lookup.ui.view.PdfView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.ContentServer;
import unnamed.Lifecycle;

/** Steps of the reader's tests: a downloaded version, the reader on it, taps on its pages. */
final class ReaderTestSupport {

    /**
     * Only static steps; never instantiated.
     */
    private ReaderTestSupport() {
    }

    /**
     * Syncs the library and downloads the version the way the library does; owned when the server
     * grants it to this installation first, else as a trial.
     */
    static Version download(ContentServer server, long versionId, boolean owned) throws InterruptedException {
        // Ownership has to be granted before the catalog update for the sync to see it.
        if (owned) {
            server.grantOwnership(App.getSdkConfig().getSession().getAuth().getInstallationId(), versionId);
        }
        App.getCatalog().update(true);
        // The version must be cached and the sync must have left STARTED before the download
        // begins. The result is not checked.
        AppTestSupport.waitFor(() -> App.getSdkCache().getVersion(versionId) != null
                && App.getCacheStore().getLifecycle().getState() != Lifecycle.LifecycleState.STARTED, 20000);
        App.getDownloads().startDownload(versionId);
        // After 30 s without completion the version is returned anyway, not yet downloaded.
        AppTestSupport.waitFor(() -> App.getSdkCache().getVersion(versionId).isDownloaded(), 30000);
        return App.getSdkCache().getVersion(versionId);
    }

    /** The reader started on the version as the library starts it, once its current page is loaded. */
    static ActivityController<ReaderActivity> startReader(long versionId) throws InterruptedException {
        Intent intent = new Intent(App.getAppContext(), ReaderActivity.class).putExtra("EXTRA_VERSION_ID", versionId);
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        waitForPage(reader);
        return reader;
    }

    /** Waits until the page the reader shows has its page data (or gave none). */
    static void waitForPage(ActivityController<ReaderActivity> reader) throws InterruptedException {
        // A page whose data stays null holds this wait for the full five seconds. The result is
        // not checked, so callers go on either way.
        AppTestSupport.waitFor(() -> {
            PDFFragment page = reader.get().getCurrentFragment();
            return page != null && page.getPageData() != null && page.getPageData().getWords() != null;
        }, 5000);
    }

    static int currentItem(ActivityController<ReaderActivity> reader) {
        return ((ViewPager) reader.get().findViewById(R.id.view_pager)).getCurrentItem();
    }

    static List<String> texts(ActivityController<ReaderActivity> reader) {
        return AppTestSupport.texts(reader.get().getWindow().getDecorView());
    }

    /** Taps the first word of the shown page that reads so, as a finger would. */
    static void tapWord(ActivityController<ReaderActivity> reader, String text) throws InterruptedException {
        // The view must already have a non-zero size, or creating the bitmap below throws.
        PDFFragment page = reader.get().getCurrentFragment();
        PdfView view = page.getPdfView();
        // the page view learns where the page lies on screen when it is drawn
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Box box = null;
        // Keeps the first matching word and only its first box. With no match, box stays null and
        // the next lines throw.
        for (Word word : page.getPageData().getWords()) {
            if (box == null && word.getWord().equals(text)) {
                box = word.getBoxes()[0];
            }
        }
        // Centre of the box in page coordinates, mapped to the view. For example, llx 100 and urx
        // 140 give 120.
        float x = view.toViewX((box.getLlx() + box.getUrx()) / 2);
        float y = view.toViewY((box.getLly() + box.getUry()) / 2);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after touching down, a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper's queued work for 500 ms of simulated time, then pauses 300 ms.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AppTestSupport.waitFor(() -> false, 300);
    }

    /** Opens the contents, unfolds the document's entry and chooses the entry with that caption. */
    static void chooseContents(ActivityController<ReaderActivity> reader, String caption) throws InterruptedException {
        reader.get().findViewById(R.id.toolbar_reader_button_contents).performClick();
        AppTestSupport.waitFor(() -> false, 300);
        ContentsFragment contents = (ContentsFragment) reader.get().getSupportFragmentManager()
                .findFragmentByTag(ContentsFragment.class.getSimpleName());
        ListView list = contents.getView().findViewById(R.id.list);
        // The first row is the document's entry; unfolding it lists its sections.
        list.getChildAt(0).findViewById(R.id.expandIndex).performClick();
        AppTestSupport.waitFor(() -> false, 300);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(caption)) {
                // Every row with that caption is clicked, with no view passed.
                list.performItemClick(null, i, i);
            }
        }
        AppTestSupport.waitFor(() -> false, 300);
    }

    /** The texts of the dialog shown last, then closes it; empty when none is showing. */
    static List<String> closeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or one already dismissed, gives an empty list.
        if (dialog == null || !dialog.isShowing()) {
            return Collections.emptyList();
        }
        List<String> texts = AppTestSupport.texts(dialog.getWindow().getDecorView());
        dialog.dismiss();
        return texts;
    }
}

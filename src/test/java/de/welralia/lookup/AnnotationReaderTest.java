/*
 * Robolectric tests of annotations in the reader, each run against a local content server with
 * book 2002 downloaded first. The tests make or seed annotations through touch input, action-mode
 * menus, the annotation toolbar or AnnotationStore, and then check what the SDK storage and cache
 * hold. Several tests close the reader and open it again to confirm that saved marks and strokes
 * load back. The last part of the first test also covers sync: places come back from the server
 * after a fresh login, including when the page data is not yet on the device. Short fixed pauses
 * are made with a waitFor whose condition never holds.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.cyvotra.mylbw.api.impl.dto.Localization;
import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationContent;
import com.cyvotra.mylbw.model.AnnotationPlace;
import com.cyvotra.mylbw.model.docinfo.Box;
import com.cyvotra.mylbw.model.docinfo.Word;

import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.fragment.PDFFragment;
import de.welralia.lookup.ui.view.GaHandDrawingLayerView;
import de.welralia.lookup.ui.view.PdfGaLayersManagerView;
import de.welralia.lookup.ui.view.PdfView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

import server.ContentServer;
import unnamed.AnnotationItem2;
import unnamed.AnnotationStore;
import unnamed.PathStroke;
import unnamed.PdfAnnotationController;

/** Annotations made in the reader: marked words with a note, and freehand drawing. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationReaderTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void marksSelectedWordsGreenWithANote() throws Exception {
        // The downloaded book has page data with word boxes, which the word lookups below need.
        ReaderTestSupport.download(server, 2002, true);
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(2002);
        PDFFragment page = reader.get().getCurrentFragment();
        PdfView view = page.getPdfView();
        // the page view learns where the page lies on screen when it is drawn
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // a long press on one word, then the selection's right handle dragged on to a later one
        longPress(view, wordCentre(page, "Good"));
        Box good = word(page, "Good").getBoxes()[0];
        // The point is one pixel past the lower-right corner of the first box of "Good", where the
        // selection's right handle is expected to sit after the long press.
        float[] handle = {view.toViewX(good.getUrx()) + 1, view.toViewY(good.getLly()) + 1};
        float[] start = wordCentre(page, "start");
        drag(view, handle, new float[] {start[0] + 1, start[1] + 1});
        PdfAnnotationController controller = page.getAnnotationController();
        assertNotNull(controller.getActionMode());

        Menu menu = controller.getActionMode().getMenu();
        ((Spinner) menu.findItem(R.id.ab_spinner_colors).getActionView()).setSelection(2);
        // The pause lets the spinner's selection be handled before save is invoked.
        AppTestSupport.waitFor(() -> false, 300);
        controller.getActionMode().getMenu().performIdentifierAction(R.id.ab_btn_save, 0);
        AppTestSupport.waitFor(() -> false, 300);
        View panel = reader.get().getMenuView();
        assertTrue(panel.isShown());
        // After saving, the reader's menu panel must be showing; its note action opens the note
        // input.
        panel.findViewById(R.id.action_note).performClick();
        AppTestSupport.waitFor(() -> false, 300);
        ((EditText) panel.findViewById(R.id.note_input)).setText("Loosen before sowing");
        panel.findViewById(R.id.save_action).performClick();
        // The condition uses an empty uuid while no place exists yet, so it never reads from an
        // empty list. It holds once the first place of page 0 has exactly one content, the note.
        AppTestSupport.waitFor(() -> App.getSdkStorage().getAnnotationContents(
                App.getSdkStorage().getAnnotationPlaces(2002, 0).isEmpty() ? ""
                        : App.getSdkStorage().getAnnotationPlaces(2002, 0).get(0).getAnnotationUuid()).size() == 1, 30000);

        List<AnnotationPlace> places = App.getSdkStorage().getAnnotationPlaces(2002, 0);
        assertEquals(1, places.size());
        assertEquals("Good soil is the start", places.get(0).getAnnotatedText());
        // Words 5 to 9 inclusive are five words, matching the five in "Good soil is the start".
        // The stored text is those words joined by single spaces.
        assertEquals(5, places.get(0).getStartWord());
        assertEquals(9, places.get(0).getEndWord());
        String uuid = places.get(0).getAnnotationUuid();
        Annotation annotation = App.getSdkStorage().findAnnotation(uuid);
        assertEquals(Annotation.AnnotationType.Mark, annotation.getType());
        assertEquals(Annotation.AnnotationColor.Green, annotation.getColor());
        List<AnnotationContent> contents = App.getSdkStorage().getAnnotationContents(uuid);
        assertEquals(1, contents.size());
        assertEquals("Loosen before sowing", contents.get(0).getNote());
        // The cache must also record page 0 as annotated, which drives the reader's annotation
        // indicator when the book is opened again.
        assertTrue(App.getSdkCache().getAnnotatedPages(2002).contains(0));
        reader.pause().stop().destroy();

        ActivityController<ReaderActivity> again = ReaderTestSupport.startReader(2002);
        // The indicator is checked at once on the reopened reader, because it comes from the cache
        // and not from the page's annotation load.
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.toolbar_reader_annotation_indicator).getVisibility());
        // the page's annotations load in the background
        assertTrue(AppTestSupport.waitFor(() ->
                again.get().getCurrentFragment().getAnnotationController().getAnnotations().size() == 1, 5000));

        // sent with the login's sync; after the next login it comes from the server with the words it marks
        AnnotationJobsTest.logIn(server, "anna@example.org");
        // Logging out must clear the local places before the next login brings them back from the
        // server.
        App.getSdkStorage().logout();
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkStorage().getAnnotationPlaces(2002, 0).isEmpty(), 30000));
        App.getSdkStorage().login("anna@example.org", "secret", Localization.EN);
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkStorage().getAnnotationPlaces(2002, 0).size() == 1, 30000));
        // The place synced back from the server still carries the text of the words it marks.
        assertEquals("Good soil is the start", App.getSdkStorage().getAnnotationPlaces(2002, 0).get(0).getAnnotatedText());

        // one that comes before the pages are on the device gets its words once the page loads
        again.pause().stop().destroy();
        App.getSdkStorage().logout();
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkStorage().getAnnotationPlaces(2002, 0).isEmpty(), 30000));
        // Removing the download deletes the page data, so a place synced now cannot have its words
        // resolved.
        App.getSdkCache().removeDownload(2002);
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkCache().getPageData(2002, 0) == null, 30000));
        App.getSdkStorage().login("anna@example.org", "secret", Localization.EN);
        // Sync is started by hand only once storage reports that sync is enabled after the login.
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkStorage().isSyncEnabled(), 30000));
        App.getSdkStorage().startSync();
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkStorage().getAnnotationPlaces(2002, 0).size() == 1, 30000));
        // With no page data on the device, the synced place arrives without annotated text.
        assertNull(App.getSdkStorage().getAnnotationPlaces(2002, 0).get(0).getAnnotatedText());
        ReaderTestSupport.download(server, 2002, true);
        ActivityController<ReaderActivity> later = ReaderTestSupport.startReader(2002);
        assertTrue(AppTestSupport.waitFor(() ->
                later.get().getCurrentFragment().getAnnotationController().getAnnotations().size() == 1, 5000));
        // Opening the downloaded page fills in the missing text, and this is checked in storage
        // and not just in the view.
        assertEquals("Good soil is the start", App.getSdkStorage().getAnnotationPlaces(2002, 0).get(0).getAnnotatedText());
    }

    @Test
    public void drawsAStrokeThatComesBackOnReopening() throws Exception {
        ReaderTestSupport.download(server, 2002, true);
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(2002);
        // This toolbar button must put the page's annotation layers into DRAW mode, as the next
        // assertion checks.
        reader.get().findViewById(R.id.toolbar_reader_button_dialog_select).performClick();
        AppTestSupport.waitFor(() -> false, 300);
        PdfGaLayersManagerView layers = reader.get().getCurrentFragment().getGaLayersView();
        assertEquals(PdfGaLayersManagerView.ToolMode.DRAW, layers.getMode());
        // a stroke across the page, where the page lies on screen once drawn
        PdfView view = reader.get().getCurrentFragment().getPdfView();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            // Six events 20 ms apart: DOWN at i 0, MOVE at i 1 to 4, and UP at i 5. The page
            // points run from x 100, y 300 to x 200, y 250; for example, i 3 gives x 160, y 270.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layers.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action,
                    view.toViewX(100 + i * 20), view.toViewY(300 - i * 10), 0));
        }
        // The stroke is looked for in storage only after the action mode ends and a short pause.
        reader.get().getDisplayController().finishActionMode();
        AppTestSupport.waitFor(() -> false, 300);

        List<AnnotationPlace> places = App.getSdkStorage().getAnnotationPlaces(2002, 0);
        assertEquals(1, places.size());
        String uuid = places.get(0).getAnnotationUuid();
        assertEquals(Annotation.AnnotationType.GRAPHICAL, App.getSdkStorage().findAnnotation(uuid).getType());
        List<AnnotationContent> contents = App.getSdkStorage().getAnnotationContents(uuid);
        assertEquals(1, contents.size());
        // A freehand stroke is stored as a GRAPHICAL annotation with a single GaDrawing content.
        assertEquals(AnnotationContent.ContentType.GaDrawing, contents.get(0).getType());
        // The drawing is kept as text in the note field, and that text begins with an opening
        // brace; the note serves as the failure message.
        assertTrue(contents.get(0).getNote(), contents.get(0).getNote().startsWith("{"));
        reader.pause().stop().destroy();

        ActivityController<ReaderActivity> again = ReaderTestSupport.startReader(2002);
        AppTestSupport.waitFor(() -> false, 300);
        PdfGaLayersManagerView shown = again.get().getCurrentFragment().getGaLayersView();
        List<PathStroke> strokes = new ArrayList<>();
        // Only children that are hand-drawing layers are collected; the reopened page must show
        // exactly one, with at least two points.
        for (int i = 0; i < shown.getChildCount(); i++) {
            if (shown.getChildAt(i) instanceof GaHandDrawingLayerView) {
                strokes.add((PathStroke) ((GaHandDrawingLayerView) shown.getChildAt(i)).getAnnotation());
            }
        }
        assertEquals(1, strokes.size());
        assertTrue(strokes.get(0).getPoints().size() >= 2);
    }

    @Test
    public void erasingOneOfTwoLinesKeepsTheOther() throws Exception {
        ReaderTestSupport.download(server, 2002, true);
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(2002);
        reader.get().findViewById(R.id.toolbar_reader_button_dialog_select).performClick();
        AppTestSupport.waitFor(() -> false, 300);
        PdfGaLayersManagerView layers = reader.get().getCurrentFragment().getGaLayersView();
        PdfView view = reader.get().getCurrentFragment().getPdfView();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // two lines, one above the other
        for (int line = 0; line < 2; line++) {
            for (int i = 0; i <= 5; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                // Both lines run from x 100 to x 200. The first lies at page y 300 and the second
                // at y 200, and both use the same event times.
                layers.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action,
                        view.toViewX(100 + i * 20), view.toViewY(300 - line * 100), 0));
            }
        }
        reader.get().getDisplayController().finishActionMode();
        AppTestSupport.waitFor(() -> false, 300);
        // One place is read, and its uuid is kept to count the contents after the erase.
        String uuid = App.getSdkStorage().getAnnotationPlaces(2002, 0).get(0).getAnnotationUuid();
        reader.pause().stop().destroy();

        ActivityController<ReaderActivity> again = ReaderTestSupport.startReader(2002);
        again.get().findViewById(R.id.toolbar_reader_button_dialog_select).performClick();
        // The drawing mode is entered again on the reopened reader before the eraser button
        // switches the layers to ERASER.
        AppTestSupport.waitFor(() -> false, 300);
        again.get().findViewById(R.id.annotation_eraser_button).performClick();
        PdfGaLayersManagerView shown = again.get().getCurrentFragment().getGaLayersView();
        assertEquals(PdfGaLayersManagerView.ToolMode.ERASER, shown.getMode());
        PdfView page = again.get().getCurrentFragment().getPdfView();
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        // The eraser tap falls at page x 150 on the first line at y 300, and away from the second
        // line at y 200.
        shown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, page.toViewX(150), page.toViewY(300), 0));
        shown.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, page.toViewX(150), page.toViewY(300), 0));
        AppTestSupport.waitFor(() -> false, 300);

        // One place with one content must remain after the erase, so erasing one line must not
        // remove the annotation that holds the other.
        assertEquals(1, App.getSdkStorage().getAnnotationPlaces(2002, 0).size());
        assertEquals(1, App.getSdkStorage().getAnnotationContents(uuid).size());
    }

    @Test
    public void theTextColorButtonSetsTheTextColorAndNotTheFill() throws Exception {
        ReaderTestSupport.download(server, 2002, true);
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(2002);
        reader.get().findViewById(R.id.toolbar_reader_button_dialog_select).performClick();
        AppTestSupport.waitFor(() -> false, 300);
        reader.get().findViewById(R.id.annotation_text_button).performClick();
        // The fill color is read before the change, so the test can show that picking a text color
        // leaves the fill as it was.
        int fill = LookupSettings.getInstance().getTextFillColor();
        reader.get().findViewById(R.id.annotation_color_two_button).performClick();
        // the text colors start with blue, green, red
        ListView colors = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Item 2 of the popup list is clicked, and it must set the font color to annotation_red.
        colors.performItemClick(colors.getChildAt(2), 2, 2);
        assertEquals(reader.get().getColor(R.color.annotation_red), LookupSettings.getInstance().getTextFontColor());
        assertEquals(fill, LookupSettings.getInstance().getTextFillColor());
    }

    @Test
    public void annotationAcrossTwoPagesIsFoundOnEach() throws Exception {
        ReaderTestSupport.download(server, 2002, true);
        // from the last words of page 1 to "Water in the" on page 2 (after its four header words)
        AnnotationStore.create(Annotation.AnnotationType.Mark, 2002, 0, 1, 30, 7);
        // one made and deleted before any sync leaves nothing behind that would break the page
        AnnotationStore.delete(AnnotationStore.create(Annotation.AnnotationType.Mark, 2002, 0, 0, 1, 3));
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(2002);
        // the page's annotations load in the background
        AppTestSupport.waitFor(() -> reader.get().getCurrentFragment().getAnnotationController().isLoaded(), 5000);
        // "season." lies inside the part of the mark on page 1, so tapping it must open the
        // annotation's action mode. The mode is then closed before the page changes.
        ReaderTestSupport.tapWord(reader, "season.");
        assertNotNull(reader.get().getCurrentFragment().getAnnotationController().getActionMode());
        reader.get().getCurrentFragment().getAnnotationController().getActionMode().finish();

        ((ViewPager) reader.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        // After switching to the second page, the test waits until it has loaded before tapping
        // its words.
        ReaderTestSupport.waitForPage(reader);
        ReaderTestSupport.tapWord(reader, "morning,");
        // "morning," lies outside the marked range on the second page, so no action mode must
        // open, while "in" lies inside it.
        assertNull(reader.get().getCurrentFragment().getAnnotationController().getActionMode());
        ReaderTestSupport.tapWord(reader, "in");
        assertNotNull(reader.get().getCurrentFragment().getAnnotationController().getActionMode());
    }

    @Test
    public void annotationIsSharedWithItsNoteAndPicture() throws Exception {
        ReaderTestSupport.download(server, 2002, true);
        // The mark covers words 5 to 9 of page 0. It gets a text content and an image content made
        // from a three-byte file in the cache directory.
        AnnotationItem2 item = AnnotationStore.create(Annotation.AnnotationType.Mark, 2002, 0, 0, 5, 9);
        AnnotationStore.create(item, AnnotationContent.ContentType.Text, "Loosen before sowing", null);
        File picture = new File(App.getAppContext().getCacheDir(), "bed.png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        AnnotationStore.create(item, AnnotationContent.ContentType.Image, null, picture);
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(2002);
        // the page's annotations load in the background
        AppTestSupport.waitFor(() -> reader.get().getCurrentFragment().getAnnotationController().isLoaded(), 5000);
        // "soil" is one of the marked words, so tapping it opens the action mode whose share
        // action is used next.
        ReaderTestSupport.tapWord(reader, "soil");

        reader.get().getCurrentFragment().getAnnotationController().getActionMode().getMenu()
                .performIdentifierAction(R.id.ab_btn_share, 0);
        Intent chooser = Shadows.shadowOf(reader.get()).getNextStartedActivity();
        // Sharing starts a chooser, and the actual share intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must contain a header line with the book's title, edition and page
        // number, along with the note.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Gardening Basics, 2nd edition 2024, Page 1:"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Loosen before sowing"));
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        // The shared file is read back through the content resolver and must hold the same three
        // bytes as the picture.
        try (InputStream in = reader.get().getContentResolver().openInputStream(files.get(0))) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
    }

    private static Word word(PDFFragment page, String text) {
        // The first word with exactly this text is returned; if the text is missing, an
        // AssertionError naming it fails the test.
        for (Word word : page.getPageData().getWords()) {
            if (word.getWord().equals(text)) {
                return word;
            }
        }
        throw new AssertionError(text);
    }

    private static float[] wordCentre(PDFFragment page, String text) {
        Box box = word(page, text).getBoxes()[0];
        PdfView view = page.getPdfView();
        // The centre of the word's first box is computed in page coordinates and then mapped to
        // view coordinates. For this reason, the view must have been drawn before this is called.
        return new float[] {view.toViewX((box.getLlx() + box.getUrx()) / 2), view.toViewY((box.getLly() + box.getUry()) / 2)};
    }

    private static void longPress(View view, float[] at) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // Idling the main looper for 1000 ms between down and up makes the press long enough to
        // count as a long press.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static void drag(View view, float[] from, float[] to) {
        long now = SystemClock.uptimeMillis();
        // One MOVE lies between DOWN and UP, 50 ms apart each; the 500 ms idle afterwards lets the
        // view handle the gesture before the test goes on.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to[0], to[1], 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}

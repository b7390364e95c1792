/*
 * Tests media in two ways. The first test downloads version 2002 while the server refuses media,
 * resumes once media is served, then taps a media link in the reader and checks the audio file
 * arrived. The second test builds each attachment viewer straight from an intent, using files
 * written to the cache directory. Server behaviour is switched through ContentServer between
 * steps, so the order of refusal, download and resume is what the first test depends on.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import de.welralia.lookup.ui.activity.GalleryActivity;
import de.welralia.lookup.ui.activity.ImageOverviewActivity;
import de.welralia.lookup.ui.activity.PdfViewActivity;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.activity.VideoViewerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import server.ContentServer;
import unnamed.Lifecycle;
import unnamed.VersionOpenTask;

/** Embedded media of the pages and the viewers of attachments. */
@RunWith(RobolectricTestRunner.class)
public class ReaderMediaTest {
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
    public void aMediaLinkDownloadsItsMedia() throws Exception {
        // a media the server refuses ends the download, which resumed finishes once the media is served
        server.refuseMedia(true);
        server.grantOwnership(App.getSdkConfig().getSession().getAuth().getInstallationId(), 2002);
        // update(true) refreshes the catalog. The wait needs version 2002 in the cache and the
        // cache store's lifecycle no longer STARTED, so the download begins from a settled
        // catalog.
        App.getCatalog().update(true);
        AppTestSupport.waitFor(() -> App.getSdkCache().getVersion(2002) != null
                && App.getCacheStore().getLifecycle().getState() != Lifecycle.LifecycleState.STARTED, 20000);
        App.getDownloads().startDownload(2002);
        // The download has ended once the media request was made and no VersionOpenTask entities
        // remain. The refused media leaves the version not downloaded.
        assertTrue(AppTestSupport.waitFor(() -> server.getRequests().contains("GET srv/m4/download/media")
                && App.getSdkConfig().getEntityStore().findAll(VersionOpenTask.class).isEmpty(), 30000));
        assertFalse(App.getSdkCache().getVersion(2002).isDownloaded());
        server.refuseMedia(false);
        // Resuming, not starting again, must finish the version once media is served.
        App.getDownloads().resumeDownload(2002);
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkCache().getVersion(2002).isDownloaded(), 30000));
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(2002);
        ((ViewPager) reader.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        ReaderTestSupport.waitForPage(reader);
        ReaderTestSupport.tapWord(reader, "Watering");

        // The link still shows its cannot-be-opened dialog, yet tapping it must start the media
        // download checked below.
        assertTrue(ReaderTestSupport.closeDialog().contains("This link cannot be opened."));
        // This wait is not asserted; reading the file below fails if the media never arrived.
        AppTestSupport.waitFor(() -> App.getSdkCache().getEmbeddedMedia(7001).isDownloaded(), 30000);
        File audio = App.getSdkCache().getAudioFile(7001);
        // The file's first four bytes, read as ASCII, must be RIFF, the header of RIFF audio files
        // such as WAV.
        assertEquals("RIFF", new String(Files.readAllBytes(audio.toPath()), 0, 4, StandardCharsets.US_ASCII));
    }

    @Test
    public void attachmentsOpenInTheirViewers() throws Exception {
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(App.getAppContext().getCacheDir(), "image" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add("file://" + file.getAbsolutePath());
        }
        Intent gallery = new Intent(App.getAppContext(), GalleryActivity.class)
                .putStringArrayListExtra("EXTRA_ITEMS", images).putExtra("EXTRA_INDEX", 1);
        GalleryActivity photos = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        ViewPager pager = photos.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // Both images are pages of the pager, and the tabs are shown for more than one image.
        assertEquals(2, pager.getChildCount());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.tabs).getVisibility());

        Intent overview = new Intent(App.getAppContext(), ImageOverviewActivity.class).putExtra("EXTRA_IMAGE_URI", images.get(0));
        ImageOverviewActivity image = Robolectric.buildActivity(ImageOverviewActivity.class, overview).setup().get();
        // The image loads in the background, so the drawable is polled for. The progress bar must
        // then be hidden.
        AppTestSupport.waitFor(() -> ((ImageView) image.findViewById(R.id.image)).getDrawable() != null, 30000);
        assertEquals(View.INVISIBLE, image.findViewById(R.id.progressbar).getVisibility());

        // The video URI is just the image path with .mp4 added. Only the URI handed to the
        // VideoView is checked, not playback.
        Intent video = new Intent(App.getAppContext(), VideoViewerActivity.class).putExtra("EXTRA_VIDEO_URI", images.get(0) + ".mp4");
        VideoViewerActivity player = Robolectric.buildActivity(VideoViewerActivity.class, video).setup().get();
        assertEquals(images.get(0) + ".mp4", Shadows.shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        File pdf = new File(App.getAppContext().getCacheDir(), "attachment.pdf");
        // A minimal one-page PDF with a 200 by 300 media box. ISO_8859_1 writes each character as
        // one byte.
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n"
                + "2 0 obj\n<< /Type /Pages /Kids [3 0 R] /Count 1 >>\nendobj\n"
                + "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >>\nendobj\n"
                + "trailer\n<< /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        Intent attachment = new Intent(App.getAppContext(), PdfViewActivity.class)
                .putExtra("EXTRA_PDF_URI", pdf.getAbsolutePath()).putExtra("EXTRA_PDF_TITLE", "Attached plan");
        PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, attachment).setup().get();
        // The title extra must appear in the viewer's window.
        assertTrue(AppTestSupport.texts(viewer.getWindow().getDecorView()).contains("Attached plan"));
        View pages = viewer.findViewById(R.id.pdf_viewer);
        // the page view takes touches only with a document open
        assertTrue(pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }
}

package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.EditText;

import com.cyvotra.mylbw.model.Annotation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.welralia.lookup.ui.activity.administration.AdministrationActivity;

import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;
import unnamed.AnnotationItem2;
import unnamed.AnnotationJsonSerializer;
import unnamed.AnnotationStore;
import unnamed.ShapeAnnotation;
import unnamed.TextAnnotationDeserializer;

/** The rules the annotation jobs rest on: deletions in the sync, text boxes saved and read, the export address. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationRulesTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /**
     * Sends pending changes until storage reports it is in sync.
     */
    private static void syncFully() throws Exception {
        syncUntil(() -> App.getSdkStorage().flushPendingChanges(), () -> App.getSdkStorage().isInSync());
    }

    /**
     * Asks for syncs until the condition holds and no sync runs; one asked for while another runs is merged into
     * that one.
     */
    private static void syncUntil(Runnable sync, BooleanSupplier done) throws Exception {
        // At most six requests with 10 s of waiting each, so about 60 s in all before the test
        // fails.
        for (int i = 0; i < 6; i++) {
            sync.run();
            // Also waiting for no annotation sync to run keeps a later step from starting in the
            // middle of a sync.
            if (AppTestSupport.waitFor(() -> done.getAsBoolean() && AnnotationJobsTest.noAnnotationSyncRuns(), 10000)) {
                return;
            }
        }
        fail("not synced");
    }

    @Test
    public void annotationDeletedOnTheDeviceIsSyncedAsDeletedAndDoesNotComeBack() throws Exception {
        AnnotationJobsTest.openLibrary(null);
        // made before the login, so that the login's sync sends it (one made while a sync runs would be taken
        // as deleted on the server)
        AnnotationItem2 item = AnnotationStore.create(Annotation.AnnotationType.Mark, AnnotationJobsTest.VERSION, 0, 0, 1, 3);
        AnnotationJobsTest.logIn(server, "anna@example.org");
        String uuid = item.getAnnotation().getUuid();
        syncFully();
        // Once the sync is done the annotation is no longer new, which is what lets its deletion
        // later be sent as one.
        assertTrue(!App.getSdkStorage().findAnnotation(uuid).isNew());

        // removed with its row's Remove button, after the confirmation
        AdministrationActivity admin = AnnotationJobsTest.openAnnotations();
        AppTestSupport.waitFor(() -> admin.findViewById(R.id.entry_remove) != null, 30000);
        admin.findViewById(R.id.entry_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        // After the confirmation the annotation is only marked deleted on the device; removing it
        // on the server is left to the sync.
        assertTrue(App.getSdkStorage().findAnnotation(uuid).isDeleted());
        syncFully();
        // a second sync would load the annotation again if the server still had it
        App.getSdkStorage().startSync();
        // The condition never holds, so this waits the full 2 s for the started sync.
        AppTestSupport.waitFor(() -> false, 2000);
        syncFully();
        Annotation stored = App.getSdkStorage().findAnnotation(uuid);
        // Either the annotation is gone or it is still marked deleted; both show it did not come
        // back.
        assertTrue(stored == null || stored.isDeleted());
    }

    @Test
    public void changeOnBothSidesKeepsTheDeviceChangeAndALaterServerChangeComesDown() throws Exception {
        AnnotationJobsTest.openLibrary(null);
        // made before the login, so that the login's sync sends it (one made while a sync runs would be taken
        // as deleted on the server)
        AnnotationItem2 item = AnnotationStore.create(Annotation.AnnotationType.Mark, AnnotationJobsTest.VERSION, 0, 0, 1, 3);
        AnnotationJobsTest.logIn(server, "anna@example.org");
        String uuid = item.getAnnotation().getUuid();
        syncFully();

        // both sides change the colour; the device's change is sent and the server takes it
        server.recolorAnnotation(uuid, Annotation.AnnotationColor.Red.getDbValue());
        item.getAnnotation().setColor(Annotation.AnnotationColor.Blue);
        AnnotationStore.update(item);
        syncFully();
        assertEquals(Annotation.AnnotationColor.Blue, App.getSdkStorage().findAnnotation(uuid).getColor());

        // a change on the server alone is loaded
        server.recolorAnnotation(uuid, Annotation.AnnotationColor.Red.getDbValue());
        // startSync is asked for again until the server's colour has arrived.
        syncUntil(() -> App.getSdkStorage().startSync(),
                () -> App.getSdkStorage().findAnnotation(uuid).getColor() == Annotation.AnnotationColor.Red);
        // and the annotation, in no group of the reader's own, stays under "My annotations"
        AdministrationActivity admin = AnnotationJobsTest.openAnnotations();
        // Sorted newest first, the reader's annotations group is the one opened by its label
        // below.
        admin.findViewById(R.id.sort_by_date_newest_first).performClick();
        AnnotationJobsTest.row(admin, "My annotations").performClick();
        assertTrue(AppTestSupport.waitFor(() -> admin.findViewById(R.id.entry_remove) != null, 30000));
    }

    @Test
    public void textBoxKeepsItsBoxWhenSavedAndReadAgain() {
        // The same class gets both a serializer and a deserializer, so the round trip below goes
        // through both.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ShapeAnnotation.class, new AnnotationJsonSerializer())
                .registerTypeAdapter(ShapeAnnotation.class, new TextAnnotationDeserializer())
                .create();
        ShapeAnnotation box = new ShapeAnnotation();
        // The assertions read these as left 12.5 and top 40, with width 112.5 − 12.5 = 100 and
        // height 90 − 40 = 50.
        box.setBounds(new ShapeAnnotation.Bounds(12.5f, 40f, 112.5f, 90f));
        box.setText("Water daily");
        box.setFontSize(12);
        box.setFrameThickness(2);
        // A fixed time, so the written JSON does not depend on the clock.
        box.setTime(new Date(0));
        ShapeAnnotation read = gson.fromJson(gson.toJson(box, ShapeAnnotation.class), ShapeAnnotation.class);
        assertEquals(12.5f, read.getBounds().getLeft(), 0.001f);
        assertEquals(40f, read.getBounds().getTop(), 0.001f);
        assertEquals(100f, read.getBounds().getWidth(), 0.001f);
        assertEquals(50f, read.getBounds().getHeight(), 0.001f);
    }

    @Test
    public void exportToAnEmptyAddressIsRefused() throws Exception {
        AnnotationJobsTest.openLibrary(null);
        AnnotationJobsTest.logIn(server, "anna@example.org");
        // The mail count is taken first; the same count afterwards shows that nothing was sent.
        int mails = server.getMails().size();
        AdministrationActivity admin = AnnotationJobsTest.openAnnotations();
        admin.findViewById(R.id.export_button).performClick();
        View export = AnnotationJobsTest.dialogView(admin, "ExportAnnotationsDialog");
        ((EditText) export.findViewById(R.id.email_et)).setText("");
        export.findViewById(R.id.export_annotations_button).performClick();
        // The condition never holds, so this waits the full second for the dialog to answer.
        AppTestSupport.waitFor(() -> false, 1000);
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(admin.getString(R.string.export_annotations_invalid_email_message)));
        assertEquals(mails, server.getMails().size());
    }
}

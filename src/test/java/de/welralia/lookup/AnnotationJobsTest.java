/*
 * Robolectric tests drive the library, the administration screen's annotations tab and the reader
 * against a content server that is started before each test and stopped after it. The helpers
 * build on each other: openLibrary waits until the first sync has cached VERSION, and logIn
 * registers an account, activates it through the link in the mail the server captured, logs in and
 * waits for the login's own sync to end. openAnnotations then opens the tab on which createGroup,
 * row and groupMenu work through dialogs and popup menus. The tests check that a group made there
 * reaches the server on refresh and its removal takes its annotation along, that a shared group is
 * subscribed from its link by a second account and left again, and that annotations are exported
 * by mail.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cyvotra.mylbw.api.impl.dto.Localization;
import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.Group;

import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.activity.administration.AdministrationActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import server.ContentServer;

import unnamed.AnnotationStore;
import unnamed.AnnotationSyncTask2;
import unnamed.AnnotationsSyncTask2;

/** The annotation jobs from the library and the reader's annotations screen, with a reader account. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationJobsTest {
    /**
     * The one content version every test uses: openLibrary waits for it in the SDK cache,
     * openAnnotations passes it as ARG_VERSION_ID and the first test downloads and annotates it.
     */
    static final long VERSION = 2001;

    /**
     * Tests read this server's captured mails and its request log to see what the app sent.
     */
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /** The library, synced with the server. */
    static ActivityController<LibraryActivity> openLibrary(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume; the wait that follows shows
        // the first sync has delivered VERSION, but its result is ignored, so a timeout does not
        // fail here.
        ActivityController<LibraryActivity> library = Robolectric.buildActivity(LibraryActivity.class, intent).setup();
        AppTestSupport.waitFor(() -> App.getSdkCache().getVersion(VERSION) != null, 20000);
        return library;
    }

    /** Registers a reader account, opens the mailed activation link and logs the reader in. */
    static void logIn(ContentServer server, String login) throws Exception {
        // The password "secret" registered here is the one the login below uses.
        App.getSdkStorage().register(login, "secret", Localization.EN);
        // Mails are captured by the test server rather than delivered, so the activation mail is
        // found by its recipient; up to 30 s are allowed.
        AppTestSupport.waitFor(() -> server.getMails().stream().anyMatch(mail -> mail.to.equals(login)), 30000);
        String text = server.getMails().stream().filter(mail -> mail.to.equals(login)).findFirst().get().text;
        // The link is cut from the first "http" up to " to activate", so the mail text must hold
        // the link followed by that phrase; a text "Open http… to activate" gives just the link
        // part.
        String link = text.substring(text.indexOf("http"), text.indexOf(" to activate"));
        // The account only works once this request to the activation link has been answered with
        // HTTP 200.
        assertEquals(200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
        App.getSdkStorage().login(login, "secret", Localization.EN);
        // Sync is enabled once the login has gone through, so this marks a finished login.
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkStorage().isSyncEnabled(), 30000));
        // the sync the login starts ends first: a sync takes groups and annotations made meanwhile as deleted
        AppTestSupport.waitFor(() -> false, 300);
        // With no persisted sync task of either type left, the sync started by the login is over.
        AppTestSupport.waitFor(AnnotationJobsTest::noAnnotationSyncRuns, 30000);
    }

    /**
     * Annotation syncs are queued as entities in the SDK's entity store; both lists empty means
     * neither task type is pending or running.
     */
    static boolean noAnnotationSyncRuns() {
        return App.getSdkConfig().getEntityStore().findAll(AnnotationsSyncTask2.class).isEmpty()
                && App.getSdkConfig().getEntityStore().findAll(AnnotationSyncTask2.class).isEmpty();
    }

    /** The reader's administration screen on its annotations tab. */
    static AdministrationActivity openAnnotations() {
        // The tab preference is set before the activity is built, so it opens straight on the
        // annotations tab.
        Preferences.setAdminTab(AdministrationActivity.Tab.ANNOTATIONS);
        Intent intent = new Intent(App.getAppContext(), AdministrationActivity.class).putExtra("ARG_VERSION_ID", VERSION);
        return Robolectric.buildActivity(AdministrationActivity.class, intent).setup().get();
    }

    static View dialogView(AdministrationActivity admin, String tag) throws Exception {
        // The dialogs are child fragments of the annotations fragment and are found by tag; the
        // wait allows for them being added asynchronously, and assertNotNull names the tag if none
        // appeared.
        AppTestSupport.waitFor(() -> admin.getAnnotationsFragment().getChildFragmentManager().findFragmentByTag(tag) != null, 30000);
        Fragment dialog = admin.getAnnotationsFragment().getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.getView();
    }

    static void createGroup(AdministrationActivity admin, String name) throws Exception {
        // The create button opens the dialog tagged CreateEditAnnotationGroupDialog, into which
        // the name is typed before saving.
        admin.findViewById(R.id.create_group_button).performClick();
        View dialog = dialogView(admin, "CreateEditAnnotationGroupDialog");
        ((EditText) dialog.findViewById(R.id.annot_group_name)).setText(name);
        dialog.findViewById(R.id.group_dialog_save).performClick();
        // The condition never holds, so the wait serves as a 300 ms pause that lets the save reach
        // the list before the caller reads it.
        AppTestSupport.waitFor(() -> false, 300);
    }

    /** The row of the list that shows the text. */
    static View row(AdministrationActivity admin, String text) throws Exception {
        // Waits until the text appears anywhere under the list, then scans only its direct
        // children, the rows currently laid out.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(admin.findViewById(R.id.annotations_recycler_view)).contains(text), 30000);
        ViewGroup list = admin.findViewById(R.id.annotations_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Reached when the text is under the list but in none of its laid-out rows.
        return null;
    }

    /** The shown dialog that offers a group subscription. */
    static View offer() {
        // Goes through every dialog Robolectric recorded as shown and takes the first still
        // showing one that has a confirm button, returning its decor view so its texts can be
        // read.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView().findViewById(R.id.btn_dialog_confirm) != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        return null;
    }

    static Group group(String name) {
        // Looked up anew on each call from the SDK storage, so it gives null once the group is
        // removed or left; with two groups of one name the first found wins.
        return App.getSdkStorage().getGroups().stream().filter(g -> name.equals(g.getName())).findFirst().orElse(null);
    }

    /** Chooses the item of the group's menu and confirms it. */
    static void groupMenu(AdministrationActivity admin, String group, int item) throws Exception {
        // The row's edit button opens a popup menu; its click listener is called directly with the
        // chosen item instead of touching the menu.
        row(admin, group).findViewById(R.id.group_edit).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        // The click goes to the latest dialog shown, so the menu item must have opened its
        // confirmation dialog by now.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_negative).performClick();
    }

    @Test
    public void groupMadeOnTheAnnotationsScreenIsListedAndSyncedOnRefresh() throws Exception {
        // Opened without an intent; its controller is not kept, and the activity is used for its
        // swipe-refresh view.
        LibraryActivity library = openLibrary(null).get();
        ReaderTestSupport.download(server, VERSION, true);
        logIn(server, "anna@example.org");
        AdministrationActivity admin = openAnnotations();
        createGroup(admin, "Roses");
        // Sorting newest first puts the new group on top, where row() finds it among the laid-out
        // rows.
        admin.findViewById(R.id.sort_by_date_newest_first).performClick();
        assertNotNull(row(admin, "Roses"));
        // A group made on the device stays new until a sync has sent it to the server.
        assertTrue(group("Roses").isNew());
        // The group is selected before the annotation is created, and the later removal of the
        // group is expected to take this annotation along.
        App.getSdkStorage().setSelectedGroup(group("Roses").getUuid());
        String uuid = AnnotationStore.create(Annotation.AnnotationType.Mark, VERSION, 0, 0, 1, 3).getAnnotation().getUuid();

        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) library.findViewById(R.id.library_swipe_refresh)).performRefresh();
        // The pull-to-refresh starts a sync; the group stops being new once the server has it, and
        // the annotation is then checked the same way.
        assertTrue(AppTestSupport.waitFor(() -> !group("Roses").isNew(), 30000));
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkStorage().isInSync(), 30000));
        assertFalse(App.getSdkStorage().findAnnotation(uuid).isNew());

        // the owner's Remove takes the group with its annotations away
        groupMenu(admin, "Roses", R.id.menu_remove);
        // The removal shows in the local storage right away, without waiting for a sync.
        assertEquals(null, group("Roses"));
        // the page still loads its annotations
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(VERSION);
        // The reader must still load the page's annotations after the group is gone, within 5 s.
        assertTrue(AppTestSupport.waitFor(() -> reader.get().getCurrentFragment().getAnnotationController().isLoaded(), 5000));
        // the server drops the annotation too: a second sync would load it again if the server still had it
        App.getSdkStorage().flushPendingChanges();
        // After the pending changes are flushed, the first sync must end with no queued task
        // before a second one starts.
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkStorage().isInSync() && noAnnotationSyncRuns(), 30000));
        // The second sync would bring the annotation back if the server still held it.
        App.getSdkStorage().startSync();
        // This 2 s pause gives the new sync time to start, so the wait below does not pass on the
        // state left by the first sync.
        AppTestSupport.waitFor(() -> false, 2000);
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkStorage().isInSync() && noAnnotationSyncRuns(), 30000));
        Annotation stored = App.getSdkStorage().findAnnotation(uuid);
        // Either outcome counts as gone: the annotation removed from storage or kept only with its
        // deleted mark.
        assertTrue(stored == null || stored.isDeleted());
    }

    @Test
    public void groupSharedByOneReaderIsSubscribedByAnotherFromTheLink() throws Exception {
        // The controller is kept so this library can be paused and stopped before the link opens a
        // second one.
        ActivityController<LibraryActivity> first = openLibrary(null);
        logIn(server, "anna@example.org");
        AdministrationActivity admin = openAnnotations();
        createGroup(admin, "Roses");
        admin.findViewById(R.id.sort_by_date_newest_first).performClick();
        row(admin, "Roses").findViewById(R.id.group_edit).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_share));
        // The share menu item opens the dialog tagged ShareAnnotationGroupDialog.
        View share = dialogView(admin, "ShareAnnotationGroupDialog");
        // a new group is sent to the server before it can be shared
        assertTrue(AppTestSupport.waitFor(() -> share.findViewById(R.id.createShareButton).getVisibility() == View.VISIBLE
                && share.findViewById(R.id.progressView).getVisibility() != View.VISIBLE, 15000));
        ((EditText) share.findViewById(R.id.shareNameEdit)).setText("Anna's roses");
        // The share is created under the typed name, after which the dialog fills linkText.
        share.findViewById(R.id.createShareButton).performClick();
        TextView link = share.findViewById(R.id.linkText);
        // The link is awaited until it holds the agsu= parameter; its text is later opened as a
        // link intent by the second account.
        assertTrue(AppTestSupport.waitFor(() -> link.getText().toString().contains("agsu="), 30000));
        // opened again, the dialog loads the share and stores it with the group
        ((DialogFragment) admin.getAnnotationsFragment().getChildFragmentManager().findFragmentByTag("ShareAnnotationGroupDialog")).dismiss();
        // Reopening the share dialog makes it load the existing share and store it on the group,
        // which the wait below checks.
        row(admin, "Roses").findViewById(R.id.group_edit).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_share));
        assertTrue(AppTestSupport.waitFor(() -> group("Roses").isShared() && "Anna's roses".equals(group("Roses").getShareName()), 30000));

        // Logging out disables sync; the wait makes sure it is off before the second account logs
        // in.
        App.getSdkStorage().logout();
        assertTrue(AppTestSupport.waitFor(() -> !App.getSdkStorage().isSyncEnabled(), 30000));
        logIn(server, "ben@example.org");
        // The second account does not see the group until it subscribes.
        assertEquals(null, group("Roses"));
        // The first library is paused and stopped so that the link intent is handled by the newly
        // opened library.
        first.pause().stop();
        openLibrary(AppTestSupport.linkIntent(link.getText().toString())).get();
        // Opening the link makes the library show a dialog with a confirm button that offers the
        // subscription.
        assertTrue(AppTestSupport.waitFor(() -> offer() != null, 30000));
        View offer = offer();
        // The offer must show the share name; on failure the message lists all texts of the
        // dialog.
        assertTrue(AppTestSupport.texts(offer).toString(), AppTestSupport.texts(offer).toString().contains("Anna's roses"));
        offer.findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(AppTestSupport.waitFor(() -> group("Roses") != null, 30000));
        // The subscriber gets the group but is not its master.
        assertFalse(group("Roses").isMaster());

        // the subscriber leaves the group: the server lists it no more
        groupMenu(openAnnotations(), "Roses (Anna's roses)", R.id.menu_unshare);
        // Leaving is checked in the server's request log, which records the method and path of
        // each request.
        assertTrue(AppTestSupport.waitFor(() -> server.getRequests().contains("POST srv/m4/annotations/groups/unsubscribe"), 30000));
        // After a sync the group left no longer comes from the server and drops out of the local
        // storage.
        App.getSdkStorage().startSync();
        assertTrue(AppTestSupport.waitFor(() -> group("Roses") == null, 30000));
    }

    @Test
    public void annotationsAreExportedByMail() throws Exception {
        openLibrary(null);
        logIn(server, "anna@example.org");
        AdministrationActivity admin = openAnnotations();
        // The export button opens the dialog tagged ExportAnnotationsDialog.
        admin.findViewById(R.id.export_button).performClick();
        AppTestSupport.waitFor(() -> false, 300);
        // Looked up without waiting, so it relies on the 300 ms pause above.
        Fragment dialog = admin.getAnnotationsFragment().getChildFragmentManager().findFragmentByTag("ExportAnnotationsDialog");
        View export = dialog.getView();
        // The mail field comes filled with the logged-in account's login; the test replaces it
        // before exporting.
        assertEquals("anna@example.org", ((EditText) export.findViewById(R.id.email_et)).getText().toString());
        ((EditText) export.findViewById(R.id.email_et)).setText("club@example.org");
        export.findViewById(R.id.export_annotations_button).performClick();
        // The export counts as done once the server has captured a mail to the address typed in.
        assertTrue(AppTestSupport.waitFor(() -> server.getMails().stream().anyMatch(mail -> mail.to.equals("club@example.org")), 30000));
    }
}

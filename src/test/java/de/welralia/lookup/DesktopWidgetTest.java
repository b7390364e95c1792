package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import de.welralia.lookup.receiver.DesktopAppWidgetProvider;
import de.welralia.lookup.service.GridDesktopWidgetService;
import de.welralia.lookup.ui.activity.DocumentInfoActivity;
import de.welralia.lookup.ui.activity.LibraryActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

import server.ContentServer;

/** J24: the home-screen widget shows the versions on the desk with their covers. */
@RunWith(RobolectricTestRunner.class)
public class DesktopWidgetTest {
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
    public void widgetShowsTheDeskWithItsCovers() throws Exception {
        // The grant comes before the library opens, because openLibrary waits until the title is
        // listed.
        server.grantOwnership(App.getSdkConfig().getSession().getAuth().getInstallationId(), 2003);
        LibraryActivity library = AppTestSupport.openLibrary("Tides and the Moon").get();
        View root = library.getWindow().getDecorView();
        LibraryStartTest.click(DocumentInfoTest.row(root, "Tides and the Moon"), "Download");
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkCache().getVersion(2003).isDownloaded(), 30000));
        LibraryStartTest.click(DocumentInfoTest.row(root, "Tides and the Moon"), "Info");
        // The Info click only records an intent, so the info screen is built from the last
        // activity the library started.
        DocumentInfoActivity info = Robolectric.buildActivity(DocumentInfoActivity.class,
                Shadows.shadowOf(library).getNextStartedActivity()).setup().get();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(App.getAppContext()));
        // The widget exists before the desk change, so its count can only read 1 through an update
        // sent after the click.
        int widgetId = widgets.createWidget(DesktopAppWidgetProvider.class, R.layout.widget);
        View widget = widgets.getViewFor(widgetId);
        LibraryStartTest.click(info.getWindow().getDecorView(), "On desk");
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkCache().getVersions().size() == 1, 30000));

        // the widget is told of the desk change
        assertTrue(AppTestSupport.waitFor(() ->
                "1".contentEquals(((TextView) widget.findViewById(R.id.documents_count)).getText()), 30000));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_grid).getVisibility());

        Intent adapter = new Intent(App.getAppContext(), GridDesktopWidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory items = Robolectric.setupService(GridDesktopWidgetService.class)
                .onGetViewFactory(adapter);
        // A widget host calls onCreate before it asks for the count or the views, and the test
        // keeps that order.
        items.onCreate();
        assertEquals(1, items.getCount());
        assertEquals(2003, items.getItemId(0));
        RemoteViews item = items.getViewAt(0);
        // Applying the remote views inflates real views, so the cover image's drawable can be
        // checked.
        View cover = item.apply(App.getAppContext(), new FrameLayout(App.getAppContext()));
        ImageView image = cover.findViewById(R.id.cover_list_image);
        assertNotNull(image.getDrawable());
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }
}

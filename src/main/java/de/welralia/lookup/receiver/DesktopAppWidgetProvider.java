package de.welralia.lookup.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.TaskStackBuilder;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;
import de.welralia.lookup.service.GridDesktopWidgetService;
import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.ReaderActivity;

import unnamed.Lifecycle;
import unnamed.LocaleUtils;

/**
 * A desktop widget. Shows library items.
 */

public class DesktopAppWidgetProvider extends AppWidgetProvider {

    /**
     * Gets a number of available document versions (documents)
     * @return number of documents
     */
    private int getVersionCount() {
        return App.getSdkCache().getVersions().size();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ContextWrapper localContext = LocaleUtils.createLocalizedContext(context, Preferences.getLocale());
        //Update each widget
        for(int curAppWidgetId : appWidgetIds) {
            // Read once per widget, so the progress bar is shown instead of the grid while the
            // refresh task is in STARTED state.
            boolean isRefreshing = App.getCacheStore().getLifecycle().getState() == Lifecycle.LifecycleState.STARTED;
            //Get full widget name
            String name = localContext.getResources().getString(R.string.app_name);
            //Get widget title
            String title = localContext.getResources().getString(R.string.my_library);
            //Open library on title clicked
            Intent openLibraryIntent = new Intent(context, LibraryActivity.class);
            // With CLEAR_TOP, an open library instance is brought forward and the activities above
            // it are closed.
            openLibraryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingLibraryIntent = PendingIntent.getActivity(context, 0, openLibraryIntent, 0);
            //Intent to gridView
            Intent intent = new Intent(context, GridDesktopWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, curAppWidgetId);
            // Puts the widget id into the data URI so that intents differing only in their extras
            // count as distinct; without it every widget would share one adapter.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            //Intent to reader
            //This intent may get modified in a service.
            //In this case the reader starts in the library and than goes to the reader.
            //That's why we need a stack builder here for item clicks.
            Intent openDocumentIntent = new Intent(context, ReaderActivity.class);
            // A click opens the reader with the library behind it in the back stack, so Back
            // returns to the library.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(openLibraryIntent);
            stackBuilder.addNextIntent(openDocumentIntent);
            // Item clicks merge their fill-in intent, which carries the version id, into this
            // template.
            PendingIntent pendingReaderIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            //Setup views
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
            remoteViews.setTextViewText(R.id.widget_title, title);
            remoteViews.setTextViewText(R.id.app_name, name);
            remoteViews.setTextViewText(R.id.documents_count, String.valueOf(getVersionCount()));
            remoteViews.setRemoteAdapter(R.id.widget_grid, intent);
            remoteViews.setPendingIntentTemplate(R.id.widget_grid, pendingReaderIntent);
            remoteViews.setOnClickPendingIntent(R.id.widget_title, pendingLibraryIntent);
            //Switch between progress bar and grid view
            if (isRefreshing) {
                remoteViews.setViewVisibility(R.id.widget_progress_bar, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_grid, View.GONE);
            }
            else {
                remoteViews.setViewVisibility(R.id.widget_progress_bar, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_grid, View.VISIBLE);
            }
            //Update widget
            appWidgetManager.updateAppWidget(curAppWidgetId, remoteViews);
        }
    }

}

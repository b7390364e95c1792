/*
 * Feeds the home-screen widget grid with one cover image per document version held in the SDK
 * cache. The factory keeps its own list, filling it in onCreate and again in onDataSetChanged.
 * Each cell carries its version id as a fill-in extra, which is merged into the click template
 * that the widget provider set on the grid.
 */
package de.welralia.lookup.service;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;

/**
 * Provides a grid view for widget with all local available documents
 */

public class GridDesktopWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetItemsFactory(getApplicationContext(), intent);
    }

    class WidgetItemsFactory implements RemoteViewsFactory {

        private Context context;
        /**
         * Empty until onCreate, so getCount reports 0 before the first load.
         */
        private List<Version> versions = new ArrayList<>();

        public WidgetItemsFactory(Context context, Intent intent) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return versions.size();
        }

        @Override
        public long getItemId(int position) {
            // Version ids double as row ids, which hasStableIds declares fixed for a given item.
            return versions.get(position).getVersionId();
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the widget host show its default loading view.
            return null;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Version item = versions.get(position);
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
            Intent intent = new Intent();
            //Put this item's id to intent
            intent.putExtra("EXTRA_VERSION_ID", item.getVersionId());
            // The extra is merged into the grid's pending intent template, so a tap opens that
            // version.
            view.setOnClickFillInIntent(R.id.cover_list_image, intent);
            view.setImageViewBitmap(R.id.cover_list_image, ImageLoader.loadBitmap("file://" + item.getCoverPath(), item.getDocumentType()));
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onCreate() {
            //Load all available items
            versions = App.getSdkCache().getVersions();
        }

        @Override
        public void onDataSetChanged() {
            //Reload all available items
            versions = App.getSdkCache().getVersions();
        }

        @Override
        public void onDestroy() {
            //Save memory
            versions.clear();
        }
    }
}

/*
 * Shows a full-screen pager over a list of image URIs, opened at a chosen index, with tabs that
 * appear only when there is more than one image. The start helper passes the list and the index as
 * extras, and onCreate reads them back.
 */
package de.welralia.lookup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.view.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.PhotoPagerAdapter;

public class GalleryActivity extends FragmentActivity {

    public static void start(Context context, List<String> items, int selectedIndex) {
        Intent intent = new Intent(context, GalleryActivity.class);

        // The list is copied into an ArrayList, the type that getStringArrayListExtra reads back
        // in onCreate.
        intent.putExtra("EXTRA_ITEMS", new ArrayList<>(items));
        intent.putExtra("EXTRA_INDEX", selectedIndex);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        List<String> uris = getIntent().getStringArrayListExtra("EXTRA_ITEMS");
        int selectedItem = getIntent().getIntExtra("EXTRA_INDEX", 0);

        final PhotoViewPager pager = findViewById(R.id.pager);
        final TabLayout tabs = findViewById(R.id.tabs);

        tabs.setupWithViewPager(pager);
        // The adapter reports when the UI is shown or hidden, and the tabs follow it. With a
        // single photo uris.size() > 1 is false, so the tabs stay hidden.
        pager.setAdapter(new PhotoPagerAdapter(uris, uiVisible -> {
            tabs.setVisibility(uiVisible && uris.size() > 1 ? View.VISIBLE : View.GONE);
        }));
        pager.setCurrentItem(selectedItem);

        // Sets the initial state: two or more URIs show the tabs, and one URI hides them.
        tabs.setVisibility(uris.size() > 1 ? View.VISIBLE : View.GONE);
    }
}

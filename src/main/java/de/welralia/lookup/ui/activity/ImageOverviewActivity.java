/*
 * Shows one image from the EXTRA_IMAGE_URI extra, with a progress view while ImageLoader fetches
 * it. On success the progress view is hidden. On failure an error dialog appears and the screen
 * closes once the dialog is dismissed, and a cancelled load closes the screen at once.
 */
package de.welralia.lookup.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import de.welralia.lookup.R;

import unnamed.DialogBuilder;
import unnamed.ImageLoadingListener;
import unnamed.ImageLoader;
import unnamed.ImageLoadFailure;

public class ImageOverviewActivity extends FragmentActivity {

    private ImageView imageView;
    private View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_overview);

        imageView = findViewById(R.id.image);
        progressView = findViewById(R.id.progressbar);

        String uri = getIntent().getStringExtra("EXTRA_IMAGE_URI");
        // Progress is shown before the load starts, so the start callback below has nothing to do.
        progressView.setVisibility(View.VISIBLE);
        ImageLoader.load(uri, imageView, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String uri, View view) {

            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                // INVISIBLE hides the progress view but keeps its layout space.
                progressView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingFailed(String uri, View view, ImageLoadFailure error) {
                progressView.setVisibility(View.INVISIBLE);
                final DialogBuilder builder = new DialogBuilder(ImageOverviewActivity.this);
                builder.setTitleRes(R.string.image_load_failed_title);
                builder.setMessageRes(R.string.image_load_failed_message);
                builder.setNeutralButton(R.string.ok, R.drawable.ic_dialog_yes, null);
                // Any dismissal, by the OK button or otherwise, ends the activity.
                builder.setOnDismissListener(dialog -> ImageOverviewActivity.this.finish());
                builder.getDialog().show();
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {
                progressView.setVisibility(View.INVISIBLE);
                // A cancelled load gets no dialog and closes the screen directly.
                ImageOverviewActivity.this.finish();
            }
        });
    }
}

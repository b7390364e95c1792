// Stand-in for androidx.appcompat.widget.AppCompatImageView (AndroidX AppCompat): an ImageView for the
// app's own subclasses and PhotoView.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {

    public AppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

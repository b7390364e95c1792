// Stand-in for androidx.core.graphics.drawable.RoundedBitmapDrawable (AndroidX Core): draws a bitmap
// scaled into its bounds with rounded corners; when circular, as the largest centred circle.
package androidx.core.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedBitmapDrawable extends Drawable {

    private final Bitmap bitmap;
    private final BitmapShader shader;
    /**
     * Anti-aliasing is on from the start here; AndroidX paints with only bitmap filtering and
     * dither until setAntiAlias(true).
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final RectF dstRect = new RectF();
    private final int bitmapWidth;
    private final int bitmapHeight;
    private float cornerRadius;
    private boolean circular;

    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        this.bitmap = bitmap;
        int density = res != null ? res.getDisplayMetrics().densityDpi : 160;
        if (bitmap != null) {
            bitmapWidth = bitmap.getScaledWidth(density);
            bitmapHeight = bitmap.getScaledHeight(density);
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        } else {
            bitmapWidth = -1;
            bitmapHeight = -1;
            shader = null;
        }
    }

    public void setCircular(boolean circular) {
        // Turning circular off keeps the last circle's corner radius, so drawing stays rounded;
        // AndroidX resets the radius to zero.
        this.circular = circular;
        updateDstRect(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateDstRect(bounds);
    }

    private void updateDstRect(Rect bounds) {
        if (circular) {
            int size = Math.min(bounds.width(), bounds.height());
            float left = bounds.left + (bounds.width() - size) / 2f;
            float top = bounds.top + (bounds.height() - size) / 2f;
            dstRect.set(left, top, left + size, top + size);
            cornerRadius = size / 2f;
        } else {
            dstRect.set(bounds);
        }
        // A non-circular drawable is also cropped uniformly here; AndroidX instead stretches the
        // bitmap separately on each axis to fill the bounds.
        if (bitmap != null) {
            // The bitmap is centre-cropped into the destination, as the real drawable does for a circle.
            float scale = Math.max(dstRect.width() / bitmap.getWidth(), dstRect.height() / bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(dstRect.left + (dstRect.width() - bitmap.getWidth() * scale) / 2f,
                    dstRect.top + (dstRect.height() - bitmap.getHeight() * scale) / 2f);
            shader.setLocalMatrix(shaderMatrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        if (cornerRadius > 0f) {
            canvas.drawRoundRect(dstRect, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(dstRect, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapHeight;
    }

    @Override
    public int getOpacity() {
        if (circular || cornerRadius > 0f || bitmap == null || bitmap.hasAlpha() || paint.getAlpha() < 255) {
            return PixelFormat.TRANSLUCENT;
        }
        return PixelFormat.OPAQUE;
    }
}

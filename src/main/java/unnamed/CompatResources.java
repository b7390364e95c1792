/*
 * Resolves color state lists and drawables across platform levels. On API 23 and later it defers
 * to Context.getColorStateList. Below that it inflates the XML itself and caches each result per
 * Context and resource id, together with the Configuration in effect at the time. It falls back to
 * ContextCompat when the resource is a plain color or inflation fails. One lock guards the cache,
 * and a per-thread TypedValue serves the color-type check.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import java.util.WeakHashMap;

/**
 * Compatibility to support {@link ColorStateList} and {@link Drawable} on older platform versions.
 */
public final class CompatResources {

    /**
     * One TypedValue per thread lets isColorResource reuse an instance without threads overwriting
     * each other's lookup.
     */
    private static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<>();

    /**
     * Weak keys let a Context be garbage collected along with its cached entries.
     */
    private static final WeakHashMap<Context, SparseArray<CachedColorStateList>> colorStateListCache = new WeakHashMap<>(0);
    /**
     * WeakHashMap and SparseArray are not synchronized, so every cache read and write runs under
     * this lock.
     */
    private static final Object cacheLock = new Object();

    /**
     * Reads a cached color state list if present.
     */
    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        final ColorStateList colorStateList;
        synchronized (cacheLock) {
            final SparseArray<CachedColorStateList> entries = colorStateListCache.get(context);
            if (entries != null && entries.size() > 0) {
                final CachedColorStateList cached = entries.get(resId);
                if (cached != null) {
                    // An entry made under a different configuration, for example before a rotation
                    // or locale change, is dropped and reported as a miss, so the caller inflates
                    // it again.
                    if (cached.configuration.equals(context.getResources().getConfiguration())) {
                        colorStateList = cached.colorStateList;
                    } else {
                        entries.remove(resId);
                        colorStateList = null;
                    }
                } else {
                    colorStateList = null;
                }
            } else {
                colorStateList = null;
            }
        }
        return colorStateList;
    }

    private static TypedValue getTypedValue() {
        TypedValue tv = typedValueHolder.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueHolder.set(tv);
        }
        return tv;
    }

    private static void addCachedColorStateList(Context context, int resId, ColorStateList colorStateList) {
        synchronized (cacheLock) {
            SparseArray<CachedColorStateList> entries = colorStateListCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateListCache.put(context, entries);
            }
            // SparseArray.append is fastest for ascending keys and otherwise behaves like put.
            entries.append(resId, new CachedColorStateList(colorStateList, context.getResources().getConfiguration()));
        }
    }

    /**
     * Compatibility for {@code Context.getColorStateList(resId)}.
     */
    public static ColorStateList getColorStateList(Context context, int resId) {
        // Context.getColorStateList(int) exists from API 23, where the framework does its own
        // caching.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        }
        final ColorStateList colorStateList = getCachedColorStateList(context, resId);
        if (colorStateList != null) {
            return colorStateList;
        }
        final ColorStateList infalted = inflateColorStateList(context, resId);
        if (infalted != null) {
            addCachedColorStateList(context, resId, infalted);
            return infalted;
        }
        // Reached for plain color values and for failed inflation.
        return ContextCompat.getColorStateList(context, resId);
    }

    /**
     * Compatibility for {@code Context.getDrawable(resId)}.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return androidx.appcompat.widget.AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    /**
     * Inflates a {@link ColorStateList} from an XML resource; returns {@code null} for plain color values.
     */
    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // A plain color has no XML to parse, so null sends the caller to the ContextCompat
        // fallback.
        if (isColorResource(context, resId)) {
            return null;
        }
        Resources r = context.getResources();
        XmlResourceParser parser = r.getXml(resId);
        try {
            return ColorStateList.createFromXml(r, parser);
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
        }
        return null;
    }

    /**
     * Determines if supplied resource is a plain color value or not.
     */
    private static boolean isColorResource(Context context, int resId) {
        final Resources r = context.getResources();
        final TypedValue value = getTypedValue();
        // With resolveRefs true, a reference to a color resolves to its final type before the
        // range check.
        r.getValue(resId, value, true);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static class CachedColorStateList {
        final ColorStateList colorStateList;
        final Configuration configuration;

        CachedColorStateList(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}

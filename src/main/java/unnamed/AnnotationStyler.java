package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationContent;
import de.welralia.lookup.R;

/**
 * Maps an annotation to its colour and icon, for the page rendering and the annotation lists.
 */
public class AnnotationStyler {

    // Highlights are drawn over the text, so they are translucent.
    private static final int HIGHLIGHT_ALPHA = 0x66;

    private final Resources resources;

    public AnnotationStyler(Resources resources) {
        this.resources = resources;
    }

    private static int baseColor(Annotation.AnnotationColor color) {
        // A missing colour draws as Color.YELLOW (0xFFFFFF00), not the 0xFFFFEB3B of the Yellow
        // constant.
        if (color == null) {
            return Color.YELLOW;
        }
        switch (color) {
            case Green:
                return 0xFF4CAF50;
            case Red:
                return 0xFFF44336;
            case Blue:
                return 0xFF2196F3;
            case Gray:
                return 0xFF9E9E9E;
            case Yellow:
            // Any other colour falls back to yellow.
            default:
                return 0xFFFFEB3B;
        }
    }

    /**
     * Paint colour on the page: translucent for marks, opaque for underline and strike-through.
     */
    public int getColor(AnnotationItem2 item) {
        Annotation annotation = item.getAnnotation();
        int color = baseColor(annotation.getColor());
        // Only marks get the alpha and keep their RGB: Green 0xFF4CAF50 becomes 0x664CAF50.
        if (annotation.getType() == Annotation.AnnotationType.Mark) {
            return Color.argb(HIGHLIGHT_ALPHA, Color.red(color), Color.green(color), Color.blue(color));
        }
        return color;
    }

    /**
     * Opaque colour of the annotation, used as the marker of its list row.
     */
    public int getBackgroundColor(AnnotationItem2 item) {
        return baseColor(item.getAnnotation().getColor());
    }

    /**
     * The first attachment decides the icon (voice note, image, PDF, link, note); without one the
     * annotation type does.
     */
    public int getIconResource(AnnotationItem2 item) {
        // With several content types the order of these checks decides: sound, then image, PDF and
        // URL.
        if (item.hasContentType(AnnotationContent.ContentType.Sound)) {
            return android.R.drawable.ic_btn_speak_now;
        } else if (item.hasContentType(AnnotationContent.ContentType.Image)) {
            return android.R.drawable.ic_menu_gallery;
        } else if (item.hasContentType(AnnotationContent.ContentType.PDF)) {
            return android.R.drawable.ic_menu_agenda;
        } else if (item.hasContentType(AnnotationContent.ContentType.URL)) {
            return android.R.drawable.ic_menu_share;
        } else if (item.getAnnotation().getType() == Annotation.AnnotationType.AnnotTypeBookmark) {
            return android.R.drawable.star_on;
        }
        return android.R.drawable.ic_menu_edit;
    }

    public Drawable getIcon(AnnotationItem2 item) {
        // The two-argument getDrawable is used with no theme.
        return resources.getDrawable(getIconResource(item), null);
    }

    /**
     * The list rows show the type of an annotation by its icon.
     */
    public int getItemType(AnnotationItem2 item) {
        // Items with the same icon share a view type, since the icon resource id is the type.
        return getIconResource(item);
    }
}

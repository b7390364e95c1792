/*
 * Turns a spinner position into a call on the host controller that restyles one annotation, then
 * forwards the same selection to the action-mode callback; positions without a style return early,
 * and the callback is not told of them.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.cyvotra.mylbw.model.Annotation;

/**
 * Applies the style chosen in the action-mode colour spinner to the annotation: positions 1 to 4
 * are yellow, green, red and blue marks, 5 underline and 6 strike-through; 0 is the empty entry.
 * The action mode is told afterwards so it refreshes its menu.
 */
public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    private final PdfAnnotationController host;
    private final AnnotationItem2 annotation;
    private final AdapterView.OnItemSelectedListener callback;

    public SpinnerSelectionListener(PdfAnnotationController host, AnnotationItem2 annotation,
                                    AnnotationActionModeCallback callback) {
        this.host = host;
        this.annotation = annotation;
        this.callback = callback;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Annotation current = annotation.getAnnotation();
        // Underline and strike-through keep the annotation's current colour, falling back to
        // yellow when there is no annotation or it has no colour; e.g. a green mark chosen at
        // position 5 becomes a green underline.
        Annotation.AnnotationColor color = current != null && current.getColor() != null
                ? current.getColor() : Annotation.AnnotationColor.Yellow;
        switch (position) {
            case 1:
                host.updateAnnotationStyle(annotation, Annotation.AnnotationType.Mark, Annotation.AnnotationColor.Yellow);
                break;
            case 2:
                host.updateAnnotationStyle(annotation, Annotation.AnnotationType.Mark, Annotation.AnnotationColor.Green);
                break;
            case 3:
                host.updateAnnotationStyle(annotation, Annotation.AnnotationType.Mark, Annotation.AnnotationColor.Red);
                break;
            case 4:
                host.updateAnnotationStyle(annotation, Annotation.AnnotationType.Mark, Annotation.AnnotationColor.Blue);
                break;
            case 5:
                host.updateAnnotationStyle(annotation, Annotation.AnnotationType.Underline, color);
                break;
            case 6:
                host.updateAnnotationStyle(annotation, Annotation.AnnotationType.Crossed, color);
                break;
            default:
                // Position 0 and any position past 6 change nothing and skip the callback, so the
                // empty entry does not refresh the menu.
                return;
        }
        callback.onItemSelected(parent, view, position, id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Forwarded unchanged; nothing is restyled when the selection clears.
        callback.onNothingSelected(parent);
    }
}

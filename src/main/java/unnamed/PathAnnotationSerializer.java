package unnamed;

import android.graphics.Color;

import com.cyvotra.mylbw.api.impl.dto.AnnotationsUpdateChangesDto;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a freehand stroke in the JSON form PathAnnotationDeserializer reads: type, thickness,
 * opacity, colour as [r, g, b], matrix as [scaleX, shearY, shearX, scaleY, translateX, translateY],
 * time and the path segments. The reader takes no translation, so it is folded into the points
 * (a point p is drawn at translation + scale * p) and written as 0.
 */
public class PathAnnotationSerializer implements JsonSerializer<PathStroke> {

    @Override
    public JsonElement serialize(PathStroke stroke, Type type, JsonSerializationContext context) {
        JsonObject o = new JsonObject();
        o.addProperty("type", stroke.getType().name().toLowerCase());
        o.addProperty("thickness", stroke.getThickness());
        o.addProperty("opacity", stroke.getOpacity());
        JsonArray color = new JsonArray();
        // Only red, green and blue are written, so the colour's alpha is dropped. Opacity is sent
        // on its own.
        color.add(new JsonPrimitive(Color.red(stroke.getColor())));
        color.add(new JsonPrimitive(Color.green(stroke.getColor())));
        color.add(new JsonPrimitive(Color.blue(stroke.getColor())));
        o.add("color", color);
        PathStroke.ScaleMatrix m = stroke.getMatrix();
        JsonArray matrix = new JsonArray();
        matrix.add(new JsonPrimitive(m.getScaleX()));
        matrix.add(new JsonPrimitive(m.getShearY()));
        matrix.add(new JsonPrimitive(m.getShearX()));
        matrix.add(new JsonPrimitive(m.getScaleY()));
        // Translation is written as 0 because it is added to the points below.
        matrix.add(new JsonPrimitive(0));
        matrix.add(new JsonPrimitive(0));
        o.add("matrix", matrix);
        o.addProperty("time", AnnotationsUpdateChangesDto.DATE_FORMAT.format(stroke.getTime()));
        // Translation divided by scale, so that scale * (p + d) = translation + scale * p. For
        // example, translateX 30 and scaleX 2 give dx 15. A point x 10 is written as 25 and drawn
        // at 2 * 25 = 50 = 30 + 2 * 10.
        float dx = m.getTranslateX() / m.getScaleX();
        float dy = m.getTranslateY() / m.getScaleY();
        List<PathStroke.PathSegment> segments = new ArrayList<>();
        for (PathStroke.PathSegment segment : stroke.getSegments()) {
            List<FloatPoint> points = new ArrayList<>();
            for (FloatPoint point : segment.getPoints()) {
                points.add(new FloatPoint(point.getX() + dx, point.getY() + dy));
            }
            // New segments with the same type, so the stroke's own points stay unchanged.
            segments.add(new PathStroke.PathSegment(segment.getType(), points.toArray(new FloatPoint[0])));
        }
        o.addProperty("path", PathStroke.joinSegments(segments));
        return o;
    }
}

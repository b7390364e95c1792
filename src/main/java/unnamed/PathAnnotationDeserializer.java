/*
 * Rebuilds a PathStroke from stored JSON: reads thickness, opacity, an RGB color, four matrix
 * values, a timestamp and a path string of M, L and Q commands, then splits that string into
 * segments. JSON whose type is not the path type yields null. A single-point stroke, stored as a
 * move followed by a line to the same point, is widened into a short curve so it has length to
 * draw.
 */
package unnamed;

import android.graphics.Color;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyvotra.mylbw.api.impl.dto.AnnotationsUpdateChangesDto;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathAnnotationDeserializer implements JsonDeserializer<PathStroke> {

    public List<PathStroke.PathSegment> parsePathSegments(String path) {
        // Each match runs from a command letter up to the next one, so the last command is never
        // matched and is added as the tail. Example: "M1 2L3 4" matches "M1 2" and leaves the tail
        // "L3 4". A path with only one command matches nothing and yields an empty list.
        Pattern pathPattern = Pattern.compile("[MLQ].*?(?=[MLQ])");
        Matcher pathMatcher = pathPattern.matcher(path);

        List<String> segments = new ArrayList<>();
        int lastEnd = 0;
        while (pathMatcher.find()) {
            segments.add(pathMatcher.group().trim());
            lastEnd = pathMatcher.end();
        }
        if (!segments.isEmpty()) {
            //add tail
            segments.add(path.substring(lastEnd).trim());
        }

        List<PathStroke.PathSegment> result = new ArrayList<>();
        for (String segment : segments) {
            PathStroke.PathSegment seg = PathStroke.PathSegment.parse(segment);

            PathStroke.PathSegment prev = null;
            // prev is the last segment already in the result, which may itself be a replacement
            // made for an earlier single point.
            if (result.size() > 0) {
                prev = result.get(result.size() - 1);
            }
            //fix single point
            if (seg != null &&
                    prev != null &&
                    seg.getType() == PathStroke.PathSegment.SegmentType.LINE_TO &&
                    prev.getType() == PathStroke.PathSegment.SegmentType.MOVE_TO &&
                    prev.getPoints().get(0).equals(seg.getPoints().get(0))) {
                // Only the first point of each segment is compared. Example: M5 5 then L5 5
                // becomes M4.5 5, Q4.5 5 5 5 and L5.5 5, a one-unit horizontal stroke centred on
                // the point.
                FloatPoint point = seg.getPoints().get(0);
                result.set(result.size() - 1, new PathStroke.PathSegment(PathStroke.PathSegment.SegmentType.MOVE_TO,
                        new FloatPoint(point.getX() - 0.5f, point.getY())));
                result.add(new PathStroke.PathSegment(PathStroke.PathSegment.SegmentType.QUAD_TO,
                        new FloatPoint(point.getX() - 0.5f, point.getY()),
                        new FloatPoint(point.getX(), point.getY())));
                result.add(new PathStroke.PathSegment(PathStroke.PathSegment.SegmentType.LINE_TO,
                        new FloatPoint(point.getX() + 0.5f, point.getY())));
            } else {
                result.add(seg);
            }
        }

        return result;
    }

    @Override
    public PathStroke deserialize(JsonElement jsonObject, Type type, JsonDeserializationContext context) {
        JsonObject jsonAnnotation = (JsonObject) jsonObject;
        String annotationType = jsonAnnotation.get("type").getAsString();
        // The type has to equal the lowercase name of PATH.
        if (!Annotation2.AnnotationType.PATH.name().toLowerCase().equals(annotationType)) {
            return null;
        }
        int thickness = jsonAnnotation.get("thickness").getAsInt();
        int opacity = jsonAnnotation.get("opacity").getAsInt();

        JsonArray colorJson = jsonAnnotation.get("color").getAsJsonArray();
        // Only the first three entries of the color array are read, as red, green and blue.
        int color = Color.argb(0, colorJson.get(0).getAsInt(), colorJson.get(1).getAsInt(), colorJson.get(2).getAsInt());

        JsonArray matrixJson = jsonAnnotation.get("matrix").getAsJsonArray();
        // The matrix array is read in the order scaleX, skewY, skewX, scaleY.
        float scaleX = matrixJson.get(0).getAsFloat();
        float skewY = matrixJson.get(1).getAsFloat();
        float skewX = matrixJson.get(2).getAsFloat();
        float scaleY = matrixJson.get(3).getAsFloat();

        Date time;
        // A time that cannot be parsed is logged and replaced with the current time, so a bad
        // timestamp does not stop the annotation from loading.
        try {
            time = AnnotationsUpdateChangesDto.DATE_FORMAT.parse(jsonAnnotation.get("time").getAsString());
        } catch (ParseException e) {
            e.printStackTrace();
            time = new Date();
        }

        String path = jsonAnnotation.get("path").getAsString();

        List<PathStroke.PathSegment> pathSegments = parsePathSegments(path);

        PathStroke model = new PathStroke();
        model.setThickness(thickness);
        model.setOpacity(opacity);
        model.setColor(color);
        model.getMatrix().setScaleX(scaleX);
        model.getMatrix().setShearY(skewY);
        model.getMatrix().setShearX(skewX);
        model.getMatrix().setScaleY(scaleY);
        model.setTime(time);
        // Segments are appended to the new stroke's own list after the other properties are set.
        model.getSegments().addAll(pathSegments);

        return model;
    }
}

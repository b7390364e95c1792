/*
 * Gson deserializer that turns a text-type annotation JSON object into a ShapeAnnotation.
 * deserialize checks the type field, then reads the box string through parseBox, colour arrays
 * through readColor and parseColor, integer sizes, the time via
 * AnnotationsUpdateChangesDto.DATE_FORMAT, and the text. Any failure inside that read is printed
 * and yields null, as does any other type, so callers must handle null results.
 */
package unnamed;

import android.graphics.Color;

import com.cyvotra.mylbw.api.impl.dto.AnnotationsUpdateChangesDto;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextAnnotationDeserializer implements JsonDeserializer<ShapeAnnotation> {

    /**
     * Uses the first three entries as red, green and blue with full alpha, so [255, 0, 0] gives
     * opaque red; extra entries are ignored.
     */
    private int parseColor(JsonArray colorArray) {
        int red = colorArray.get(0).getAsInt();
        int green = colorArray.get(1).getAsInt();
        int blue = colorArray.get(2).getAsInt();
        return Color.argb(255, red, green, blue);
    }

    private int readColor(JsonObject jo, String name) {
        // A missing key leaves 0, which as an ARGB int is fully transparent.
        int color = 0;
        if (jo.has(name)){
            color = parseColor(jo.get(name).getAsJsonArray());
        }
        return color;
    }


    private ShapeAnnotation.Bounds parseBox(String text) {
        ShapeAnnotation.Bounds box;
        try {
            // Matches only numbers with a decimal point, so "0.1 0.2 0.5 0.3" gives left 0.1, top
            // 0.2, right 0.6 and bottom 0.5; a minus sign is dropped and a number without a point
            // is skipped.
            Pattern pattern = Pattern.compile("\\d*\\.\\d+");
            Matcher matcher = pattern.matcher(text);
            String matched1 = matcher.find() ? matcher.group() : null;
            String matched2 = matcher.find() ? matcher.group() : null;
            String matched3 = matcher.find() ? matcher.group() : null;
            String matched4 = matcher.find() ? matcher.group() : null;

            float left = Float.valueOf(matched1);
            float top = Float.valueOf(matched2);
            float width = Float.valueOf(matched3);
            float height = Float.valueOf(matched4);


            box = new ShapeAnnotation.Bounds(left, top, left + width, top + height);

        } catch (Exception e) {
            e.printStackTrace();
            box = new ShapeAnnotation.Bounds();
        }
        return box;
    }

    @Override
    public ShapeAnnotation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        JsonObject jo = (JsonObject) json;
        // The expected value is the enum name lower-cased, "text".
        if (jo.get("type").getAsString().equals(Annotation2.AnnotationType.TEXT.name().toLowerCase())) {

            try {

                ShapeAnnotation.Bounds textBox = parseBox(jo.get("box").getAsString());

                int fontSize = jo.get("font_size").getAsInt();

                int fontColor = readColor(jo, "font_color");

                int fillColor = readColor(jo, "fill_color");

                int frameThickness = jo.get("frame_thickness").getAsInt();

                int frameColor = readColor(jo, "frame_color");

                Date time = AnnotationsUpdateChangesDto.DATE_FORMAT.parse(jo.get("time").getAsString());

                String text = jo.get("text").getAsString();

                ShapeAnnotation shapeAnnotation = new ShapeAnnotation();
                shapeAnnotation.setBounds(textBox);
                shapeAnnotation.setFontSize(fontSize);
                shapeAnnotation.setFontColor(fontColor);
                shapeAnnotation.setFillColor(fillColor);
                shapeAnnotation.setFrameThickness(frameThickness);
                shapeAnnotation.setFrameColor(frameColor);
                shapeAnnotation.setTime(time);
                shapeAnnotation.setText(text);
                return shapeAnnotation;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }
}

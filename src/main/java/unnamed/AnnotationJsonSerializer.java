/*
 * Converts a ShapeAnnotation into a Gson JsonObject. serialize writes each attribute under a
 * snake_case key, and putColor and colorToJson turn packed ARGB colors into [r, g, b] arrays,
 * leaving out any color equal to zero.
 */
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

public class AnnotationJsonSerializer implements JsonSerializer<ShapeAnnotation>
{
   /**
    * Alpha is dropped and only the red, green and blue channels are written, so 0xFF336699 becomes
    * [51, 102, 153].
    */
   private JsonElement colorToJson(int color){
      JsonArray jsonColor = new JsonArray();
      jsonColor.add(new JsonPrimitive(Color.red(color)));
      jsonColor.add(new JsonPrimitive(Color.green(color)));
      jsonColor.add(new JsonPrimitive(Color.blue(color)));
      return jsonColor;
   }

   /**
    * A color of 0 counts as unset, so the key is left out rather than written as [0, 0, 0]. Opaque
    * black (0xFF000000) is nonzero and is still written.
    */
   private void putColor(JsonObject o, String key, int color){
      if(color != 0){
         o.add(key,colorToJson(color));
      }
   }

   @Override
   public JsonElement serialize(ShapeAnnotation annotation, Type type, JsonSerializationContext jsonSerializationContext)
   {
      JsonObject o = new JsonObject();
      // The enum constant name is lowercased, so a constant named ARROW would be written as
      // "arrow".
      o.addProperty("type", annotation.getType().name().toLowerCase());
      o.addProperty("box",annotation.getBounds().toString());
      o.addProperty("font_size",annotation.getFontSize());
      putColor(o,"font_color",annotation.getFontColor());
      putColor(o,"fill_color",annotation.getFillColor());
      o.addProperty("frame_thickness",annotation.getFrameThickness());
      putColor(o,"frame_color",annotation.getFrameColor());
      o.addProperty("time", AnnotationsUpdateChangesDto.DATE_FORMAT.format(annotation.getTime()));
      o.addProperty("text",annotation.getText());

      return o;
   }
}

/*
 * Converts objects to and from JSON through one Gson built once when the class loads. For each
 * field, MarkExclusion drops unmarked fields of a class whose class chain has any include mark.
 * DirectionExclusion drops fields that an Expose mark turns off for the current direction.
 * MarkNaming picks the JSON name, and DateAdapter writes dates as epoch milliseconds. Whether a
 * class has marks is worked out once per class and kept in a concurrent map, so the reflection
 * runs only the first time a class is seen.
 */
package unnamed;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JSON of the SDK's DTOs and models. A class whose fields carry an include mark (Expose, Column,
 * ApiField, JsonField, Serialized or SerializedField) is written and read with those fields
 * only; a class without any mark keeps all its fields. Gson's SerializedName or FieldName give
 * a field's JSON name, otherwise it is the field name. Expose(serialize/deserialize = false) leaves a
 * field out of writing/reading. Dates are epoch milliseconds.
 */
public final class JsonParser {

    /**
     * Any one of these marks makes a field count as marked. isMarked and MarkExclusion check them
     * in this order, and reflection sees only annotations kept at run time.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Annotation>[] INCLUDE_MARKS = new Class[]{
            Expose.class, Column.class, ApiField.class, JsonField.class, Serialized.class,
            SerializedField.class};

    /**
     * Caches the answer of hasMarkedFields per class. Two threads that race on one class compute
     * the same value, so a second put changes nothing.
     */
    private static final Map<Class<?>, Boolean> MARKED_CLASSES = new ConcurrentHashMap<>();

    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new MarkExclusion())
            .addSerializationExclusionStrategy(new DirectionExclusion(true))
            .addDeserializationExclusionStrategy(new DirectionExclusion(false))
            .setFieldNamingStrategy(new MarkNaming())
            .registerTypeAdapter(Date.class, new DateAdapter().nullSafe())
            .create();

    private JsonParser() {
    }

    static Gson gson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Returns null for a null or empty text. */
    public static <T> T fromJson(String json, Class<T> type) {
        // An empty string stops at this check and gives null; any other text, whitespace included,
        // goes to Gson.
        return json == null || json.isEmpty() ? null : GSON.fromJson(json, type);
    }

    private static boolean isMarked(java.lang.reflect.Field field) {
        for (Class<? extends Annotation> mark : INCLUDE_MARKS) {
            if (field.isAnnotationPresent(mark)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasMarkedFields(Class<?> type) {
        Boolean marked = MARKED_CLASSES.get(type);
        if (marked == null) {
            marked = false;
            // Walks up the superclasses, stopping before Object, and ends at the first class with
            // a marked field. MarkExclusion asks about a field's declaring class, so a subclass
            // whose parent has marks loses its own unmarked fields. A parent without marks keeps
            // all its fields, even when a subclass has marks.
            for (Class<?> c = type; c != null && c != Object.class && !marked; c = c.getSuperclass()) {
                for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                    if (isMarked(field)) {
                        marked = true;
                        break;
                    }
                }
            }
            MARKED_CLASSES.put(type, marked);
        }
        return marked;
    }

    private static final class MarkExclusion implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            if (hasMarkedFields(f.getDeclaringClass())) {
                for (Class<? extends Annotation> mark : INCLUDE_MARKS) {
                    if (f.getAnnotation(mark) != null) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    private static final class DirectionExclusion implements ExclusionStrategy {
        private final boolean serializing;

        DirectionExclusion(boolean serializing) {
            this.serializing = serializing;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            Expose expose = f.getAnnotation(Expose.class);
            // Skips a field only when Expose is present and its flag for this direction is false.
            // For example, serialize = false leaves the field out of toJson, but fromJson still
            // reads it.
            return expose != null && !(serializing ? expose.serialize() : expose.deserialize());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    private static final class MarkNaming implements FieldNamingStrategy {
        @Override
        public String translateName(java.lang.reflect.Field f) {
            FieldName name = f.getAnnotation(FieldName.class);
            // Gson applies its own SerializedName before asking this strategy, so FieldName
            // decides only for fields without one.
            return name != null ? name.value() : f.getName();
        }
    }

    private static final class DateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            out.value(value.getTime());
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            // Accepts milliseconds either as a number or as numeric text. Text such as " 1500 " is
            // trimmed and gives 1500 ms; text that is not a number throws NumberFormatException.
            // Nulls never reach this method, because nullSafe handles them.
            if (in.peek() == JsonToken.STRING) {
                String text = in.nextString();
                return new Date(Long.parseLong(text.trim()));
            }
            return new Date(in.nextLong());
        }
    }
}

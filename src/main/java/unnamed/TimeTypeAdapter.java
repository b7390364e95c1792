/*
 * Gson adapter that reads and writes java.sql.Time as a 12-hour clock string such as 03:45:12 PM,
 * with JSON null mapped to null both ways. FACTORY gives out a fresh adapter only for the exact
 * Time class and returns null for every other type, so Gson goes on to other factories. Both
 * methods are synchronized because SimpleDateFormat keeps mutable parsing state and Gson may share
 * one adapter across threads.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapt a {@link Time} -> {@link String} at runtime.
 */
public final class TimeTypeAdapter extends TypeAdapter<Time> {

    /**
     * Factory for creating new type adapters for {@link Time}s.
     */
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson context, TypeToken<T> typeToken) {
            // The raw type is compared with ==, so subclasses of Time are not handled here.
            return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new TimeTypeAdapter() : null;
        }
    };

    /**
     * hh gives hours 01 to 12 and a the AM/PM marker of the default locale; parsing fills only
     * time fields, so the date part falls on the epoch day in the default time zone.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public synchronized Time read(JsonReader in) throws IOException {
        // A JSON null must be consumed with nextNull before returning, or the reader would be left
        // on that token.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            Date date = dateFormat.parse(in.nextString());
            return new Time(date.getTime());
        } catch (ParseException e) {
            // Unparseable text surfaces as JsonSyntaxException.
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public synchronized void write(JsonWriter out, Time value) throws IOException {
        // A null Time is written as JSON null rather than as a formatted string.
        out.value(value == null ? null : dateFormat.format(value));
    }
}

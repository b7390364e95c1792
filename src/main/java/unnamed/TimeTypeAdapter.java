package unnamed;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapt a {@link Time} -> {@link String} at runtime.
 */
public final class TimeTypeAdapter extends ValueAdapter<Time> {

    /**
     * Factory for creating new type adapters for {@link Time}s.
     */
    public static final ValueAdapterFactory FACTORY = new ValueAdapterFactory() {
        @Override
        public <T> ValueAdapter<T> create(JsonMapper context, TypeKey<T> typeToken) {
            // Matches only the exact java.sql.Time raw type. Subclasses and every other type get
            // null.
            return typeToken.getRawType() == Time.class ? (ValueAdapter<T>) new TimeTypeAdapter() : null;
        }
    };

    /**
     * Uses a 12-hour clock with an AM/PM marker, e.g. "02:30:00 PM". SimpleDateFormat keeps
     * mutable state, so read and write are synchronized.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public synchronized Time read(JsonInput in) {
        // A JSON null is consumed and returned as null.
        if (in.peek() == JsonInputToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            Date date = dateFormat.parse(in.nextString());
            return new Time(date.getTime());
        } catch (ParseException e) {
            // Unparseable text surfaces as MalformedValueException.
            throw new MalformedValueException(e);
        }
    }

    @Override
    public synchronized void write(JsonOutput out, Time value) throws IOException {
        out.value(value == null ? null : dateFormat.format(value));
    }
}

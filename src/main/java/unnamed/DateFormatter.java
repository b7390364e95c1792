/*
 * The constructor keeps neither the pattern nor the locale and only prints a line to standard
 * output. format, parse, setTimeZone and clone each throw a RuntimeException when called, so only
 * construction completes normally.
 */
package unnamed;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {
    public DateFormatter(String format, Locale locale) {
        System.out.println("SimpleDateFormat constructor");
    }

    public String format(Date date) {
        throw new RuntimeException("SimpleDateFormat::format is not implemented");
    }

    public Date parse(String date) {
        throw new RuntimeException("SimpleDateFormat::parse is not implemented");
    }

    public void setTimeZone(TimeZone timeZone) {
        throw new RuntimeException("SimpleDateFormat::setTimeZone is not implemented");
    }

    @Override
    public Object clone() {
        throw new RuntimeException("SimpleDateFormat::clone is not implemented");
    }
}

/*
 * Resolves locales from resources and builds contexts whose resources use a chosen locale.
 * createLocalizedContext turns a language code into a Locale and passes it to
 * LocaleContextWrapper.wrap, which derives a configuration context from the given one.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {

    public static Locale getDefaultLocale() {
        // Resources.getSystem reflects the system-wide configuration, not the app's own resources.
        return getLocale(Resources.getSystem());
    }

    public static Locale getLocale(Resources res) {
        Locale locale;
        int sdkVersion = Build.VERSION.SDK_INT;
        Configuration config = res.getConfiguration();
        // From API 24 the configuration holds a locale list whose first entry is the top
        // preference; older versions expose a single locale field.
        if (sdkVersion >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }

        return locale;
    }

    public static ContextWrapper createLocalizedContext(Context context, String lang) {
        // A null or empty language falls back to the system locale; otherwise, for example, "de"
        // becomes a Locale with that language and no country.
        return LocaleContextWrapper.wrap(context, TextUtils.isEmpty(lang) ? getDefaultLocale() : new Locale(lang));
    }

    public static class LocaleContextWrapper extends ContextWrapper {

        public LocaleContextWrapper(Context context) {
            super(context);
        }

        public static LocaleContextWrapper wrap(Context context, Locale locale) {
            Configuration conf = context.getResources().getConfiguration();
            conf.setLocale(locale);
            context = context.createConfigurationContext(conf);
            return new LocaleContextWrapper(context);
        }
    }
}

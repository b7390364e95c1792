/*
 * Binds flags to one phenotype content URI: each flag created here keeps this factory and asks it
 * for the URI whenever it reads its value.
 */
package unnamed;

import android.net.Uri;

/**
 * Makes the flags served under one phenotype content URI.
 */
final class FlagFactory {
    private final Uri uri;

    FlagFactory(Uri uri) {
        this.uri = uri;
    }

    Uri getUri() {
        return uri;
    }

    /**
     * The overload is chosen by the type of the default value.
     */
    Flag<Boolean> createFlag(String key, boolean defaultValue) {
        return new BooleanFlag(this, key, defaultValue);
    }

    Flag<Long> createFlag(String key, long defaultValue) {
        return new LongFlag(this, key, defaultValue);
    }
}

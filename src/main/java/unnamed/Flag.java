package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named configuration value served by the phenotype content provider under its factory's URI,
 * or its default while none is served. A value read once is kept until the flags are invalidated.
 */
abstract class Flag<T> {
    private static final AtomicInteger version = new AtomicInteger();
    private static volatile Context context;

    private final FlagFactory factory;
    private final String key;
    private final T defaultValue;
    /**
     * -1 is below every counter value, so the first get always reads.
     */
    private volatile int readVersion = -1;
    private volatile T value;

    Flag(FlagFactory factory, String key, T defaultValue) {
        this.factory = factory;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /** Gives the flags the context to reach the provider with; values read earlier are read again. */
    static void init(Context appContext) {
        Context applicationContext = appContext.getApplicationContext();
        // The application context is kept when there is one; otherwise the given context is used.
        context = applicationContext != null ? applicationContext : appContext;
        invalidateCache();
    }

    /** Makes every flag read its value again on the next get. */
    static void invalidateCache() {
        // Each flag compares this counter with its own read version and reads again once the
        // counter has moved on.
        version.incrementAndGet();
    }

    final String getKey() {
        return key;
    }

    final T get() {
        int current = version.get();
        // Double-checked: once this version is read, callers return without taking the lock.
        if (readVersion < current) {
            synchronized (this) {
                if (readVersion < current) {
                    value = read();
                    // Written after value, so a caller that sees the new version also sees the new
                    // value.
                    readVersion = current;
                }
            }
        }
        return value;
    }

    private T read() {
        Context ctx = context;
        // No context, a provider that is not reachable, no source, no value or an unparsable value
        // all give the default.
        if (ctx != null && PhenotypeFlags.getFlag(ctx, factory.getUri())) {
            FlagSource source = ConfigurationContentLoader.getInstance(ctx.getContentResolver(), factory.getUri());
            Object raw = source != null ? source.getFlag(key) : null;
            if (raw != null) {
                T parsed = parseValue(raw);
                if (parsed != null) {
                    return parsed;
                }
            }
        }
        return defaultValue;
    }

    /** The typed value of a raw provider value, or null when it has the wrong form. */
    abstract T parseValue(Object raw);
}

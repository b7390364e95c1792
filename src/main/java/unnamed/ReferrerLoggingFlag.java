/*
 * Reads one boolean flag from the measurement Phenotype namespace. The flag is created once in the
 * static initializer with default false, and isReferrerLoggingEnabled returns its value.
 */
package unnamed;

public final class ReferrerLoggingFlag implements ReferrerLoggingFlags {

    private static final Flag<Boolean> FLAG;

    static {
        FlagFactory factory = new FlagFactory(PhenotypeFlags.uriFor("com.google.android.gms.measurement"));
        FLAG = factory.createFlag("measurement.referrer.enable_logging_install_referrer_cmp_from_apk", false);
    }

    @Override
    public final boolean isReferrerLoggingEnabled() {
        return FLAG.get();
    }
}

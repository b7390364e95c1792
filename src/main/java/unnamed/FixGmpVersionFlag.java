/*
 * Reads one boolean flag from the measurement Phenotype namespace, defaulting to false. The static
 * block also creates a long flag whose result is not kept, and isAvailable returns true.
 */
package unnamed;

public final class FixGmpVersionFlag implements GmpVersionFlags {

    private static final Flag<Boolean> FLAG;

    static {
        FlagFactory factory = new FlagFactory(PhenotypeFlags.uriFor("com.google.android.gms.measurement"));
        FLAG = factory.createFlag("measurement.service.fix_gmp_version", false);
        factory.createFlag("measurement.id.service.fix_gmp_version", 0L);
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final boolean isFixGmpVersionEnabled() {
        return FLAG.get();
    }
}

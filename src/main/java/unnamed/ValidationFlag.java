/*
 * Backs ValidationSource with a boolean flag that FlagFactory builds once under the measurement
 * package URI. The flag defaults to false and is read on every isEnabled call.
 */
package unnamed;

/**
 * Reads the measurement flag for alphabetical parameter name validation.
 */
public final class ValidationFlag implements ValidationSource {

    private static final Flag<Boolean> VALIDATE_PARAM_NAMES_FLAG = new FlagFactory(PhenotypeFlags.uriFor("com.google.android.gms.measurement"))
            .createFlag("measurement.sdk.collection.validate_param_names_alphabetical", false);

    @Override
    public final boolean isEnabled() {
        return VALIDATE_PARAM_NAMES_FLAG.get();
    }
}

/*
 * Implements SelectionState so that isSelectable always returns true. isDeletable returns a
 * boolean flag that the static initializer registers once, with a default of false, through a
 * FlagFactory.
 */
package unnamed;

public final class InstallStateFlags implements SelectionState {

    private static final Flag<Boolean> flagEnabled;

    @Override
    public final boolean isSelectable() {
        return true;
    }

    static {
        FlagFactory flags = new FlagFactory(PhenotypeFlags.uriFor("com.google.android.gms.measurement"));
        flagEnabled = flags.createFlag("measurement.service.disable_install_state_reporting", false);
        flags.createFlag("measurement.id.service.disable_install_state_reporting", 0L);
    }

    @Override
    public final boolean isDeletable() {
        return flagEnabled.get().booleanValue();
    }
}

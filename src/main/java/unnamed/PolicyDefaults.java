/*
 * Default values for four policy settings: DISABLED requirement, AVAILABLE availability,
 * RESTRICTED access and NONE scope.
 */
package unnamed;

public final class PolicyDefaults {

    public static final RequirementLevel DEFAULT_STATE = RequirementLevel.DISABLED;
    public static final AccessState DEFAULT_AVAILABILITY = AccessState.AVAILABLE;
    public static final AccessRestriction DEFAULT_ACCESS = AccessRestriction.RESTRICTED;
    public static final ReaderProvider2 DEFAULT_SCOPE = ReaderProvider2.NONE;

}

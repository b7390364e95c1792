package unnamed;

/**
 * Describes whether something is required, optional, or disabled
 */
public enum RequirementLevel {
    REQUIRED,
    OPTIONAL,
    DISABLED
}

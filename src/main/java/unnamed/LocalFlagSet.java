package unnamed;

/**
 * The four local flags that LocalFlags serves.
 */
public interface LocalFlagSet {
    /**
     * LocalFlagSource answers all four flags with false.
     */
    boolean firstLocalFlag();

    boolean secondLocalFlag();

    boolean thirdLocalFlag();

    boolean fourthLocalFlag();
}

package unnamed;

/**
 * Supplier of a fixed {@link Token}.
 */
public abstract class BaseTokenCodec {
    /**
     * The token is fixed per subclass, so repeated calls should give an equal token.
     */
    public abstract Token getToken();
}

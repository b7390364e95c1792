/*
 * Runtime exception carrying a CacheStore error type beside its message and optional cause, so
 * handlers can tell where a failure came from. Both short constructors chain to the three-argument
 * one, which leaves the cause null when none is given.
 */
package unnamed;

public class ApiException extends RuntimeException {
    private final CacheStore errorType;

    public ApiException(CacheStore errorType, String description) {
        this(errorType, description, null);
    }

    public ApiException(CacheStore errorType, String description, Exception cause) {
        super(description, cause);
        this.errorType = errorType;
    }

    public CacheStore getErrorType() {
        return this.errorType;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality looks only at the causes: two ApiExceptions that both have null causes are
        // equal whatever their message or error type.
        boolean b = obj instanceof ApiException;
        if (b) {
            ApiException ex = (ApiException) obj;
            if (this.getCause() != null) {
                b = this.getCause().equals(ex.getCause());
            } else {
                b = ex.getCause() == null;
            }
        }

        return b;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[" + this.getMessage() + "]";
    }
}

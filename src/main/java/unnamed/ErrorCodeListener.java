package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Reacts to the given server error messages only.
 */
public abstract class ErrorCodeListener implements ApiErrorListener {
    private final Set<String> errorCodes;

    public ErrorCodeListener(String... errorCodes) {
        // Copied into a set, so duplicate codes collapse and later changes to the caller's array
        // have no effect.
        this.errorCodes = new HashSet<>(Arrays.asList(errorCodes));
    }

    @Override
    public void onServerError(String message) {
        // Messages that are not among the codes are dropped without a call.
        if (errorCodes.contains(message)) {
            onError(message);
        }
    }

    /**
     * Called with the error message when it is one of the codes.
     */
    protected abstract void onError(String errorCode);
}

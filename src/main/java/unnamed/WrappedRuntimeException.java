/*
 * Unchecked exception that carries a message and the underlying cause.
 */
package unnamed;

public class WrappedRuntimeException extends RuntimeException {

	public WrappedRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

}

/*
 * CodedException made either from another exception or from a message, where the message form
 * passes 0 to the parent.
 */
package unnamed;

public class WrappedException extends CodedException {
    public WrappedException(Exception e) {
        super(e);
    }

    public WrappedException(String message) {
        super(message, 0);
    }
}

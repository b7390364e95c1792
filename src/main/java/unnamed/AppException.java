/*
 * Final protocol exception carrying only a description message.
 */
package unnamed;

public final class AppException extends InvalidProtocolException {

    public AppException(String description) {
        super(description);
    }

}

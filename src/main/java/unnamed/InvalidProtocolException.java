/*
 * Protocol-message parsing failures, made by static factories that return each exception with a
 * fixed message.
 */
package unnamed;

import java.io.IOException;

/**
 * Thrown when bytes cannot be read as a protocol message.
 */
public class InvalidProtocolException extends IOException {

    public InvalidProtocolException(String description) {
        super(description);
    }

    /**
     * The factories return rather than throw, so callers write throw and the compiler sees that
     * branch end.
     */
    static InvalidProtocolException truncatedInput() {
        return new InvalidProtocolException("The input ended in the middle of a field.");
    }

    static InvalidProtocolException parseFailure() {
        return new InvalidProtocolException("Failed to parse the message.");
    }

    static AppException invalidWireType() {
        return new AppException("Protocol message tag had an invalid wire type.");
    }

    static InvalidProtocolException invalidUtf8() {
        return new InvalidProtocolException("Protocol message had invalid UTF-8.");
    }
}

/*
 * Unchecked exception whose three constructors pass a message, a cause, or both straight to
 * RuntimeException.
 */
package unnamed;

public class RuntimeWrapperException extends RuntimeException
{
    public RuntimeWrapperException(String detailMessage)
    {
        super(detailMessage);
    }

    public RuntimeWrapperException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    public RuntimeWrapperException(Throwable throwable)
    {
        super(throwable);
    }
}

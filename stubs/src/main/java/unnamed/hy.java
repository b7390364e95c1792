// Stand-in for the Google Play services Task<TResult> (com.google.android.gms.tasks) under its obfuscated name
// (unnamed.hy): the result of an asynchronous Play services or Firebase call, as the sign-in and instance-id
// stand-ins hand it out (always already complete). a(Class) = getResult(Class).
package unnamed;

public abstract class hy<TResult>
{
    /**
     * getResult: the result of the finished task; when the task failed with an exception of type exceptionType,
     * that exception is thrown, any other failure is thrown as an IllegalStateException.
     */
    public abstract <X extends Throwable> TResult a(Class<X> exceptionType) throws X;
}

/*
 * Receives a value, completion without one, or an error, plus a Disposable.
 */
package unnamed;

public interface MaybeObserver<T>
{
   void onComplete();
   void onSuccess(T value);
   void onError(Throwable error);
   void onStatus( Disposable s);
}

// Stand-in for androidx.lifecycle.Observer (AndroidX Lifecycle LiveData): receives the values a
// LiveData hands out.
package androidx.lifecycle;

public interface Observer<T> {

    void onChanged(T t);
}

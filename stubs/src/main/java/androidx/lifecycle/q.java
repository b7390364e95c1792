// Stand-in for androidx.lifecycle.q, the short class name under which the code also uses
// androidx.lifecycle.MutableLiveData (AndroidX Lifecycle LiveData); one class with it.
package androidx.lifecycle;

public class q<T> extends MutableLiveData<T> {

    public q(T value) {
        super(value);
    }

    public q() {
        super();
    }
}

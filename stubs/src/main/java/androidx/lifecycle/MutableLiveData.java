// Stand-in for androidx.lifecycle.MutableLiveData (AndroidX Lifecycle LiveData): a LiveData whose
// value anyone may set. a(T) = postValue (delivered later on the main thread), b(T) = setValue.
package androidx.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {

    public MutableLiveData(T value) {
        super(value);
    }

    public MutableLiveData() {
        super();
    }

    /** = postValue(T) */
    public void a(T value) {
        postValue(value);
    }

    /** = setValue(T) */
    public void b(T value) {
        setValue(value);
    }
}

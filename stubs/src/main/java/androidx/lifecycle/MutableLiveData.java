// Stand-in for androidx.lifecycle.MutableLiveData (AndroidX Lifecycle LiveData): a LiveData whose
// value anyone may set: postValue (delivered later on the main thread) and setValue are public here.
package androidx.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {

    public MutableLiveData(T value) {
        super(value);
    }

    public MutableLiveData() {
        super();
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}

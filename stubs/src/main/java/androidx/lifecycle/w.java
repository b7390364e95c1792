// Stand-in for androidx.lifecycle.w, the short class name under which the code also uses
// androidx.lifecycle.ViewModel (AndroidX Lifecycle ViewModel); one class with it. b() = onCleared().
package androidx.lifecycle;

public abstract class w extends ViewModel {

    public w() {
        super();
    }

    @Override
    protected void onCleared() {
        b();
    }

    /** = onCleared() */
    protected void b() {
    }
}

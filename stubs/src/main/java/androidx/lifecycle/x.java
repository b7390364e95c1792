// Stand-in for androidx.lifecycle.x, the short class name under which the code also uses
// androidx.lifecycle.ViewModelProvider (AndroidX Lifecycle ViewModel); one class with it.
// a(Class) = get(Class); x.b = ViewModelProvider.Factory with b.a(Class) = create(Class).
package androidx.lifecycle;

public class x extends ViewModelProvider {

    public interface b extends ViewModelProvider.Factory {

        /** = create(Class) */
        <T extends ViewModel> T a(Class<T> modelClass);

        @Override
        default <T extends ViewModel> T create(Class<T> modelClass) {
            if (!ViewModel.class.isAssignableFrom(modelClass)) {
                throw new IllegalArgumentException("Cannot create an instance of " + modelClass);
            }
            return modelClass.cast(a(modelClass.asSubclass(ViewModel.class)));
        }
    }

    public x(ViewModelStoreOwner owner, b factory) {
        super(owner, factory);
    }

    /** = get(Class) */
    public <T extends ViewModel> T a(Class<T> modelClass) {
        return get(modelClass);
    }
}

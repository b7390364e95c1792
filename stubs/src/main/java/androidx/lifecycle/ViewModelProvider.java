// Stand-in for androidx.lifecycle.ViewModelProvider (AndroidX Lifecycle ViewModel): get(Class) gives
// the owner's ViewModel of that class, made by the Factory on first use and kept in the owner's store.
package androidx.lifecycle;

public class ViewModelProvider {

    static final String DEFAULT_KEY = "androidx.lifecycle.ViewModelProvider.DefaultKey";

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStoreOwner owner, Factory factory) {
        this.store = owner.getViewModelStore();
        this.factory = factory;
    }

    static String defaultKey(Class<?> modelClass) {
        String name = modelClass.getCanonicalName();
        if (name == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        return DEFAULT_KEY + ":" + name;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        String key = defaultKey(modelClass);
        ViewModel existing = store.get(key);
        if (modelClass.isInstance(existing)) {
            if (factory instanceof AbstractSavedStateViewModelFactory) {
                ((AbstractSavedStateViewModelFactory) factory).onRequery(existing);
            }
            return modelClass.cast(existing);
        }
        T created = factory.create(modelClass);
        store.put(key, created);
        return created;
    }
}

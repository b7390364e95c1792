package unnamed;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Loads the registry that generated code provides as a service; without one, makes an empty
 * instance of the requested type.
 */
final class GeneratedRegistryLoader {
    private GeneratedRegistryLoader() {
    }

    static <T> T load(Class<T> type) {
        // The type's own class loader is searched, so a provider packaged beside the type is
        // found. Only the first provider is used.
        Iterator<T> provided = ServiceLoader.load(type, type.getClassLoader()).iterator();
        if (provided.hasNext()) {
            return provided.next();
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            // Lets a private or package-private no-argument constructor serve as the fallback.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}

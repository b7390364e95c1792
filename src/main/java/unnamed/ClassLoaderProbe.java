/*
 * Checks once, while the class initializes, whether libcore.io.Memory can be loaded and whether
 * the Robolectric class is on the classpath. The memory class counts as usable only when it loaded
 * and Robolectric is absent.
 */
package unnamed;

final class ClassLoaderProbe {
    private static final Class<?> memoryClass = loadClass("libcore.io.Memory");
    private static final boolean robolectricPresent = loadClass("org.robolectric.Robolectric") != null;

    private static <T> Class<T> loadClass(String name) {
        Class<T> result;
        try {
            result = (Class<T>) Class.forName(name);
        } catch (Throwable t) {
            // Any Throwable, linkage errors included, becomes null, so a missing class never fails
            // the static initializer.
            result = null;
        }
        return result;
    }

    static boolean isMemoryAvailable() {
        return memoryClass != null && !robolectricPresent;
    }

    static Class<?> getMemoryClass() {
        return memoryClass;
    }
}

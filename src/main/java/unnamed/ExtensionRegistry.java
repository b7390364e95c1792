/*
 * Stores extensions keyed by the identity of a containing object plus a field number, and offers
 * two shared registries. getInstance lazily publishes the registry built around an immutable empty
 * map. getGeneratedInstance loads a registry through GeneratedRegistryLoader on its first call and
 * caches it. findExtension builds an ObjectIntPair and reads the map with it.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExtensionRegistry
{
    /**
     * Declared volatile so that the unlocked first read in getInstance sees a fully published
     * reference.
     */
    private static volatile ExtensionRegistry instance = null;
    private static final ExtensionRegistry emptyInstance = new ExtensionRegistry(true);
    private final Map<ObjectIntPair, GeneratedMessage.GeneratedExtension<?, ?>> extensionsByKey;
    private static volatile ExtensionRegistry generatedInstance = null;

    ExtensionRegistry()
    {
        this.extensionsByKey = new HashMap<ObjectIntPair, GeneratedMessage.GeneratedExtension<?, ?>>();
    }

    private ExtensionRegistry(boolean ignored)
    {
        // The boolean only tells this constructor apart from the other one. The map is
        // Collections.emptyMap, so findExtension on this registry returns null for every key.
        this.extensionsByKey = Collections.emptyMap();
    }

    public static ExtensionRegistry getInstance()
    {
        if (instance == null)
        {
            synchronized (ExtensionRegistry.class)
            {
                if (instance == null)
                {
                    instance = emptyInstance;
                }
            }
        }

        return instance;
    }

    public static ExtensionRegistry getGeneratedInstance()
    {
        Class<ExtensionRegistry> clazz = ExtensionRegistry.class;
        // Both the check and the load run under the class lock, so concurrent first callers
        // trigger only one load; every later call still takes the lock.
        synchronized (clazz)
        {
            ExtensionRegistry extensionRegistry;
            if ((extensionRegistry = generatedInstance) == null)
            {
                generatedInstance = extensionRegistry = GeneratedRegistryLoader.load(ExtensionRegistry.class);
            }

            return extensionRegistry;
        }
    }

    public final <ContainingType extends MessageLite> GeneratedMessage.GeneratedExtension<ContainingType, ?> findExtension(ContainingType containingType, int n)
    {
        return (GeneratedMessage.GeneratedExtension<ContainingType, ?>) this.extensionsByKey.get(new ObjectIntPair(containingType, n));
    }

    static final class ObjectIntPair
    {
        private final Object object;
        private final int number;

        ObjectIntPair(Object object, int number)
        {
            this.object = object;
            this.number = number;
        }

        @Override
        public final boolean equals(Object o)
        {
            if (!(o instanceof ObjectIntPair))
            {
                return false;
            }

            ObjectIntPair objectIntPair = (ObjectIntPair) o;
            // Compares the object by reference, so two equal but distinct containing objects give
            // different keys.
            return object == objectIntPair.object && number == objectIntPair.number;
        }

        @Override
        public final int hashCode()
        {
            // Stays consistent with equals by using identityHashCode. For an identity hash of 2
            // and number 5 the result is 2*65535+5 = 131075; int arithmetic wraps for large
            // hashes.
            return System.identityHashCode(object) * 65535 + number;
        }
    }
}

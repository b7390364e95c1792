/*
 * A URLStreamHandlerFactory that maps protocol names to two handlers built from the same
 * ClassLoaderRef, each registered under the protocol it reports.
 */
package unnamed;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.HashMap;
import java.util.Map;

public class UrlStreamHandlerRegistry implements URLStreamHandlerFactory {
    private Map<String, URLStreamHandler> handlers = new HashMap();

    public UrlStreamHandlerRegistry(ClassLoaderRef classLoaderRef) throws ClassNotFoundException {
        ResourceUrlHandler resourceHandler = new ResourceUrlHandler(classLoaderRef);
        this.handlers.put(resourceHandler.getProtocol(), resourceHandler);
        ClasspathUrlHandler classpathHandler = new ClasspathUrlHandler(classLoaderRef);
        this.handlers.put(classpathHandler.getProtocol(), classpathHandler);
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        // Any other protocol yields null, which lets java.net.URL fall back to its default
        // handlers.
        return this.handlers.get(protocol);
    }
}

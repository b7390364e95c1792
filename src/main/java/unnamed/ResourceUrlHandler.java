/*
 * Opens "resource:" URLs by looking up the URL's path as a class-loader resource and handing back
 * a connection to that resource's own URL. A path that names no resource gives an IOException
 * naming the path instead of a null connection.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Handler of "resource:" URLs: the path names a resource of the class loader.
 */
public class ResourceUrlHandler extends URLStreamHandler {
    private final ClassLoaderRef classLoaderRef;

    public ResourceUrlHandler(ClassLoaderRef classLoaderRef) {
        this.classLoaderRef = classLoaderRef;
    }

    public String getProtocol() {
        return "resource";
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        // The path is used as the resource name as it stands; getResource returns null when
        // nothing matches.
        URL resource = ResourceUrlHandler.class.getClassLoader().getResource(url.getPath());
        if (resource == null) {
            throw new IOException("No resource " + url.getPath());
        }
        return resource.openConnection();
    }
}

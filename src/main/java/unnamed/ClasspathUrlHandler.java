/*
 * Resolves classpath: URLs by looking the path up as a resource of this class's own loader and
 * opening a connection to the resource found; a path with no such resource fails with an
 * IOException.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Handler of "classpath:" URLs: the path names a file on the class path.
 */
public class ClasspathUrlHandler extends URLStreamHandler {
    private final ClassLoaderRef classLoaderRef;

    public ClasspathUrlHandler(ClassLoaderRef classLoaderRef) {
        this.classLoaderRef = classLoaderRef;
    }

    public String getProtocol() {
        return "classpath";
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        // Resource names take no leading slash, so "/a/b.txt" is looked up as "a/b.txt".
        String path = url.getPath().startsWith("/") ? url.getPath().substring(1) : url.getPath();
        URL resource = ClasspathUrlHandler.class.getClassLoader().getResource(path);
        if (resource == null) {
            throw new IOException("Not on the class path: " + path);
        }
        return resource.openConnection();
    }
}

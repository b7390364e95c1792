package unnamed;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.SimpleFSLockFactory;

import java.io.File;
import java.io.IOException;

/**
 * The unpacked Lucene index of a version in a directory.
 */
public class SearchIndex {

    private final File directory;
    private File tempDirectory;

    public SearchIndex(String directory) {
        this.directory = new File(directory);
    }

    /**
     * Keeps Lucene's lock files in the given directory instead of the index directory.
     */
    public void setTempDirectory(String tempDirectory) {
        // Null goes back to Lucene's default locking inside the index directory.
        this.tempDirectory = tempDirectory == null ? null : new File(tempDirectory);
    }

    /**
     * Opens the index directory; the caller closes it.
     */
    public Directory openDirectory() throws IOException {
        // Every call opens a new Directory. SearchHelper closes it through try-with-resources.
        return tempDirectory == null ? FSDirectory.open(directory)
                : FSDirectory.open(directory, new SimpleFSLockFactory(tempDirectory));
    }

    @Override
    public String toString() {
        return directory.getPath();
    }
}

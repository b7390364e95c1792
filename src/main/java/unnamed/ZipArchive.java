/*
 * Wraps a java.util.zip.ZipFile so callers see its entries as ArchiveEntry objects and open a
 * stream for each one. The zip stays open from construction until close(), and ZipFile will not
 * hand out entry streams after it is closed.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip file opened for reading its entries, such as a downloaded search index.
 */
public class ZipArchive implements Closeable {

    private final ZipFile zipFile;

    /**
     * @throws java.util.zip.ZipException when the file is no zip
     */
    public ZipArchive(File file) throws IOException {
        this.zipFile = new ZipFile(file);
    }

    public Enumeration<ArchiveEntry> entries() {
        final Enumeration<? extends ZipEntry> entries = zipFile.entries();
        // The entries are wrapped lazily: each nextElement call puts the next zip entry in a new
        // ArchiveEntry, so walking the enumeration twice yields distinct wrapper objects.
        return new Enumeration<ArchiveEntry>() {
            @Override
            public boolean hasMoreElements() {
                return entries.hasMoreElements();
            }

            @Override
            public ArchiveEntry nextElement() {
                return new ArchiveEntry(entries.nextElement());
            }
        };
    }

    public InputStream getInputStream(ArchiveEntry entry) throws IOException {
        return zipFile.getInputStream(entry.entry);
    }

    @Override
    public void close() throws IOException {
        zipFile.close();
    }
}

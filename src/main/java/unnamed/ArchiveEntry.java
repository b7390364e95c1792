package unnamed;

import java.util.zip.ZipEntry;

/**
 * One entry of a {@link ZipArchive}.
 */
public class ArchiveEntry {

    final ZipEntry entry;

    ArchiveEntry(ZipEntry entry) {
        this.entry = entry;
    }

    public String getName() {
        return entry.getName();
    }

    /**
     * The uncompressed size, -1 when unknown.
     */
    public long getSize() {
        // -1 is passed through from ZipEntry unchanged, so callers must check it before sizing
        // buffers.
        return entry.getSize();
    }

    public boolean isDirectory() {
        return entry.isDirectory();
    }

    @Override
    public String toString() {
        return entry.getName();
    }
}

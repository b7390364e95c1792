package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileStreams {

    private FileStreams() {
    }

    /**
     * Opens the file for writing, creating its directory if needed.
     *
     * @param append true to write at the end of an existing file
     */
    public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        File dir = file.getParentFile();
        // A file without a parent, or whose directory already exists, skips creation; a directory
        // that cannot be made is an IOException.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create directory " + dir);
        }
        return new FileOutputStream(file, append);
    }
}

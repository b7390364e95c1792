package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Small file helpers: whole-file text, copy and delete.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static void writeString(File file, String text, Charset charset) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.write(file.toPath(), text.getBytes(charset));
    }

    public static String readString(File file, Charset charset) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    /** Writes the stream into the file and closes the stream. */
    public static void copy(InputStream in, File target) throws IOException {
        MimeTypes.copy(in, target);
    }

    /** Deletes a file or a directory with its content; a missing or null file is ignored. */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers: whole-file text, copying a stream into a file, moving and deleting.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static void writeString(File file, String text, Charset charset) throws IOException {
        makeParent(file);
        // Replaces any existing content; the parent is made first because Files.write creates no
        // directories.
        Files.write(file.toPath(), text.getBytes(charset));
    }

    public static String readString(File file, Charset charset) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    /** Writes the stream into the file, replacing it, and closes the stream. */
    public static void copy(InputStream in, File target) throws IOException {
        makeParent(target);
        // Both streams are closed here, the caller's input included, even when the copy fails.
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            input.transferTo(out);
        }
    }

    /** Moves the file, replacing the target; across file systems it is copied and deleted. */
    public static void moveFile(File source, File target) throws IOException {
        makeParent(target);
        // REPLACE_EXISTING lets the move overwrite an existing target.
        Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Deletes a file or a directory with its content; failures and missing files are ignored. */
    public static void delete(File file) {
        // null and missing files return without doing anything.
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, so only directories recurse; children go first
        // because a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Deletes a directory with its content; fails when anything is left. */
    public static void deleteDirectory(File directory) throws IOException {
        delete(directory);
        // delete ignores failures, so leftovers are found only by checking afterwards.
        if (directory.exists()) {
            throw new IOException("can not delete " + directory);
        }
    }

    /** Deletes the content of a directory and keeps the directory. */
    public static void cleanDirectory(File directory) throws IOException {
        File[] children = directory.listFiles();
        // null means the path is not a directory or could not be listed.
        if (children == null) {
            throw new IOException("not a directory: " + directory);
        }
        for (File child : children) {
            delete(child);
            // Stops at the first child left behind; later children are not touched.
            if (child.exists()) {
                throw new IOException("can not delete " + child);
            }
        }
    }

    private static void makeParent(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }
}
